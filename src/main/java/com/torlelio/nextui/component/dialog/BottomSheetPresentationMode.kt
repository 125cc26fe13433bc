package com.torlelio.nextui.component.dialog

/** How a bottom sheet takes the screen: sized to its content, full height, or centred as a dialog. */
enum class BottomSheetPresentationMode { CONTENT, FULL_HEIGHT, CENTERED }
