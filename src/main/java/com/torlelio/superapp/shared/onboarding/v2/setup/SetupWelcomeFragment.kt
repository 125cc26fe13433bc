/*
 * Shows the setup completion screen. onCreateView binds four required views, and onViewCreated
 * wires the finish button and a state observer. On a first creation only, and only where
 * AppShell.supportsConfetti() holds, onViewCreated also adds a full-screen confetti overlay to the
 * activity and posts confettiRemover on it after 300 ms. onStop drops that pending post and stops
 * the animation. onDestroyView also detaches the overlay, and both binding and confettiView are
 * cleared there.
 */
package com.torlelio.superapp.shared.onboarding.v2.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.superapp.shared.onboarding.v2.screen.OnboardActivity
import unnamed.AppShell
import unnamed.ConfettiRunnable
import unnamed.ConfettiView
import unnamed.DeviceUtils
import unnamed.Failures
import unnamed.FocusAnimationListener
import unnamed.HomeClickHandler
import unnamed.SetupViewCallback
import unnamed.SetupWelcomeBinding
import unnamed.StageFocusHandler
import unnamed.ViewAccessibility
import unnamed.ViewFinder

class SetupWelcomeFragment : SetupStepFragment(), HomeClickHandler.Owner, ConfettiRunnable.Owner {

  /**
   * Set in onCreateView only when all four views are found and cleared in onDestroyView;
   * onViewCreated treats a null value as a failure.
   */
  @JvmField
  var binding: SetupWelcomeBinding? = null

  /**
   * The overlay sits in the activity's content, outside this fragment's view, so onDestroyView
   * must remove it from its parent by hand.
   */
  @JvmField
  var confettiView: ConfettiView? = null

  /**
   * Posted on the overlay and taken off its queue in both onStop and onDestroyView, so a pending
   * post does not outlive the visible screen.
   */
  @JvmField
  val confettiRemover = ConfettiRunnable(this, 7)

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.v2_fragment_setup_welcome, container, false)
    // Tracks the id of the view that is looked up, for the error message
    var missingId = R.id.setup_finish
    // Lookups run in the order finish, success, column, stage, and missingId moves on before each
    // one. If column is absent, for example, the error names setup_welcome_column.
    val finish = ViewFinder.findChildViewById(view, R.id.setup_finish) as Button?
    if (finish != null) {
      missingId = R.id.setup_success
      val success = ViewFinder.findChildViewById(view, R.id.setup_success) as SetupSuccessView?
      if (success != null) {
        missingId = R.id.setup_welcome_column
        val column = ViewFinder.findChildViewById(view, R.id.setup_welcome_column) as LinearLayout?
        if (column != null) {
          missingId = R.id.setup_welcome_stage
          val stage = ViewFinder.findChildViewById(view, R.id.setup_welcome_stage) as LinearLayout?
          if (stage != null) {
            val root = view as FrameLayout
            binding = SetupWelcomeBinding(root, finish, success, column, stage, 9)
            return root
          }
        }
      }
    }
    // Reached only when a lookup fails; the caller gets null if raiseMissingView returns normally.
    Failures.raiseMissingView(
      "Missing required view with ID: " + view.resources.getResourceName(missingId)
    )
    return null
  }

  override fun onDestroyView() {
    confettiView?.run {
      removeCallbacks(confettiRemover)
      (parent as? ViewGroup)?.removeView(this)
    }
    confettiView = null

    binding = null
    super.onDestroyView()
  }

  override fun onStop() {
    // If the screen stops before the 300 ms pass, the start is dropped and is not posted again on
    // return, because onViewCreated does not rerun.
    confettiView?.run {
      removeCallbacks(confettiRemover)
      stopAnimation()
    }
    super.onStop()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val binding = binding
    if (binding == null) {
      Failures.raiseNullValue("Required value was null.")
      return
    }

    val finish = binding.finish as Button
    finish.setOnClickListener(HomeClickHandler(this, 11))
    observeState(SetupViewCallback(binding, 27))

    // After a restore, savedInstanceState is non-null, so neither AppShell.prepare nor the
    // confetti runs again.
    if (savedInstanceState == null) {
      AppShell.prepare(binding.column as LinearLayout)
      if (AppShell.supportsConfetti()) {
        val confetti = ConfettiView(requireContext()).apply {
          setKeepSettledPieces(true)
          setColors(resources.getIntArray(R.array.setup_confetti_colors))
        }
        confettiView = confetti
        requireActivity().addContentView(
          confetti,
          FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
          )
        )
        confetti.postDelayed(confettiRemover, 300)
      }
    }

    val stage = binding.stage as LinearLayout
    // On legacy TV devices the stage cannot take focus itself and gets handlers tied to the finish
    // button.
    if (DeviceUtils.isLegacyTv(finish.context)) {
      stage.apply {
        isFocusable = false
        ViewAccessibility
          .configure(this, FocusAnimationListener(finish, 3), StageFocusHandler(4))
      }
    }
  }

  /** The finish button leaves setup for the app. */
  override fun onHomeAction(kind: Int, target: Any?): Boolean {
    (activity as? OnboardActivity)?.pendingAction?.run()
    // Returns true whether or not the host is an OnboardActivity with a pending action.
    return true
  }

  /** The confetti is thrown once the page has settled. */
  override fun onDeferredRun(kind: Int) {
    confettiView?.startAnimation()
  }
}
