package model

import app.chat.Message2
import java.io.File

/** A chat video message together with the copy of its video kept on the device. */
class VideoMessage(val message: Message2, val file: File)
