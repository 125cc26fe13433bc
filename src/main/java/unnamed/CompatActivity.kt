package unnamed

/** A screen that runs in compatibility mode and never shows the startup prompts. */
interface CompatActivity
