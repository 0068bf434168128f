// Stand-in for the USB serial library com.felhr.usbserial (JitPack only, not served here):
// only the members this app calls.
package com.felhr.usbserial

interface UsbSerialInterface {
    fun write(buffer: ByteArray)
    fun close()

    /** Receives each chunk of bytes read from the serial port. */
    interface UsbReadCallback {
        fun onReceivedData(bytes: ByteArray)
    }
}
