package unnamed

/** The home's ad slot: no ad service is part of the app, so it stays empty. */
class NativeAdHolder
