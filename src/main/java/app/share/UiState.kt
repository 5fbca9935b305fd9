package app.share

/** A state of a request the screen shows (loading, done, refused...), as observers receive it. */
abstract class UiState
