package app.device.io

/** A byte link to a device (USB serial or Bluetooth): non-blocking read, write, close. */
interface Transport {
    fun read(): ByteArray?
    fun write(bytes: ByteArray)
    fun close()
}
