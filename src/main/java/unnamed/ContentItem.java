/*
 * Pairs an item view with the id the adapter reports for it.
 */
package unnamed;

public final class ContentItem {
   public final long id;
   public final ContentItemView view;

   public ContentItem(long id, ContentItemView view) {
      this.id = id;
      this.view = view;
   }
}
