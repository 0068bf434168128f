/*
 * Adapts a connected Bluetooth socket to Transport so that reads return only bytes already
 * pending, writes are flushed at once, and close shuts the socket.
 */
package app.device.io

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket

class BluetoothTransport(
    device: BluetoothDevice,
    val socket: BluetoothSocket
) : Transport {
    override fun read(): ByteArray? {
        val input = socket.inputStream
        // Checking available() first means read does not block for new data and returns null when
        // nothing is pending.
        if (input.available() <= 0) return null
        val buffer = ByteArray(input.available())
        val read = input.read(buffer)
        // A count of zero or less gives null; otherwise the buffer is trimmed to the bytes
        // actually read.
        return if (read > 0) buffer.copyOf(read) else null
    }
    override fun write(bytes: ByteArray) {
        socket.outputStream.write(bytes)
        socket.outputStream.flush()
    }
    override fun close() { socket.close() }
}
