// Stand-in for the USB serial library com.felhr.usbserial (JitPack only, not served here):
// only the members this app calls.
package com.felhr.usbserial

/** A serial port on a USB device; a driver for the device's chip implements it. */
abstract class UsbSerialDevice : UsbSerialInterface
