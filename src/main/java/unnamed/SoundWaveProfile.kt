package unnamed

/** Sound profiles of the effects page: each sets the effects to its own values; USER keeps the user's. */
enum class SoundWaveProfile(val bass: Int, val treble: Int, val virtualizer: Int, val reverb: Int) {
    DYNAMIC(500, 600, 300, -1),
    FILM(400, 500, 700, 4),
    MUSIC(300, 600, 200, -1),
    GAME(600, 700, 800, 0),
    USER(0, 0, 0, -1),
}
