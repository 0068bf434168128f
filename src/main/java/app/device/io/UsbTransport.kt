package app.device.io

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import com.felhr.usbserial.UsbSerialDevice

class UsbTransport(
    device: UsbDevice,
    val connection: UsbDeviceConnection,
    val serialDevice: UsbSerialDevice
) : Transport {
    /**
     * Guarded by its own monitor, so any code adding bytes must also lock this list.
     */
    val buffer = ArrayList<Byte>()
    // Drains all buffered bytes at once, or returns null when nothing is pending
    override fun read(): ByteArray? {
        synchronized(buffer) { if (buffer.isEmpty()) return null; return buffer.toByteArray().also { buffer.clear() } }
    }
    override fun write(bytes: ByteArray) { serialDevice.write(bytes) }
    /**
     * Closes the serial device before the connection beneath it.
     */
    override fun close() { serialDevice.close(); connection.close() }
}
