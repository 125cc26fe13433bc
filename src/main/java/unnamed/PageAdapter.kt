package unnamed

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The first-run pages: one welcome page per page type, which picks what the page shows. */
class PageAdapter(private val activity: FragmentActivity, private val pageTypes: List<Int>) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = pageTypes.size

    override fun createFragment(position: Int): Fragment =
        activity.supportFragmentManager.fragmentFactory
            .instantiate(activity.classLoader, "com.torlelio.superapp.shared.onboarding.OnboardWelcomeFragment")
            .apply { arguments = bundleOf("page_index" to pageTypes[position]) }
}
