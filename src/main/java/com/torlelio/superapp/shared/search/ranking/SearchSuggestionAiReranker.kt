/*
 * Holds an exception type for when a ranking model is unavailable.
 */
package com.torlelio.superapp.shared.search.ranking

class SearchSuggestionAiReranker {
    class ModelUnavailableException(message: String) : RuntimeException(message)
}
