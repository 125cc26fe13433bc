package unnamed

/** A screen that shows a web page (extra "website_url"); it keeps its own orientation. */
interface WebActivity
