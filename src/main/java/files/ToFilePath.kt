package files

/**
 * Where a video received in a chat is kept once saved: the shared Movies folder, under its file
 * name (the same place the video players save to).
 */
fun toFilePath(fileName: String?): String = FileUtils.getMoviesPath(fileName)
