/*
 * Inflates the live-chat layout and checks that its content container and QR image exist. If both
 * are present, it wraps the root, the chat button and the QR image in an InstallQrBinding. Once
 * the view exists, onViewCreated starts liveChatLoop in a coroutine scope built from the view
 * lifecycle rather than the fragment's own lifecycle. onDestroyView sets the destroyed flag and
 * drops the binding.
 */
package com.torlelio.superapp.product.nexechgold.v2.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.scroll.LazyContentView
import unnamed.BaseFragment
import unnamed.CoroutineLauncher
import unnamed.InstallQrBinding
import unnamed.LifecycleScope
import unnamed.Logger
import unnamed.ViewLookup
import unnamed.liveChatLoop

/**
 * Live-chat support screen with a chat button and a QR code.
 */
class LiveChatFragment : BaseFragment() {

    /**
     * Holds a value only between a successful onCreateView and the next onDestroyView; it stays
     * null when a required view is missing.
     */
    var binding: InstallQrBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.v2_fragment_nexechgold_livechat, container, false)
        // Unlike content and qr_code, the button is not checked, so the binding may carry a null
        // chat button.
        val actionLiveChat = ViewLookup.findChildView(view, R.id.action_livechat) as Button?
        if ((ViewLookup.findChildView(view, R.id.content) as LinearLayout?) != null) {
            val qrCode = ViewLookup.findChildView(view, R.id.qr_code) as ShapeableImageView?
            if (qrCode != null) {
                // Assumes the layout root is a LazyContentView; any other root type throws
                // ClassCastException here.
                val lazyContentView = view as LazyContentView
                binding = InstallQrBinding(lazyContentView, actionLiveChat, qrCode)
                return lazyContentView
            }
            // Logs the resource name of the missing ID and returns null, so the fragment shows no
            // view.
            Logger.error("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.qr_code)))
            return null
        }
        Logger.error("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.content)))
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewDestroyed = true
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs the live-chat work in the view lifecycle's coroutine scope.
        CoroutineLauncher.launch(
            LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle),
            null,
            null,
            liveChatLoop(this, null, 1.toByte()),
            3,
        )
    }
}
