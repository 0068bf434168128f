/*
 * Iterator with two modes chosen by the constructor used. Kind 0 obtains an iterator from the
 * wrapped Iterable on first use and forwards hasNext, next and remove to it. Kind 1 walks a given
 * iterator of UsbDevice objects and converts each one through a SerialPortBuilder static method
 * picked by the mapper's a field. Kind 1 refuses remove.
 */
package iterators;

import android.hardware.usb.UsbDevice;

import com.felhr.usbserial.SerialPortBuilder;
import com.felhr.usbserial.b_2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class UsbDeviceStatusIterator implements Iterator {
    /**
     * 0 for the Iterable wrapper, 1 for the device-mapping mode.
     */
    public final int kind;
    /**
     * Null until first use in kind 0; set by the constructor in kind 1.
     */
    public Iterator iterator;
    /**
     * Either the Iterable to wrap or the b_2 mapper, depending on kind.
     */
    public final Object source;

    public UsbDeviceStatusIterator(Iterable iterable) {
        this.kind = 0;
        this.source = iterable;
    }

    public UsbDeviceStatusIterator(Iterator iterator, b_2 statusMapper) {
        this.kind = 1;
        this.iterator = iterator;
        this.source = statusMapper;
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                // Creating the iterator lazily means the Iterable is not touched until the first
                // hasNext, next or remove call.
                if (this.iterator == null) {
                    this.iterator = ((Iterable) this.source).iterator();
                }
                return this.iterator.hasNext();
            default:
                return this.iterator.hasNext();
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                if (this.iterator == null) {
                    this.iterator = ((Iterable) this.source).iterator();
                }
                return this.iterator.next();
            default:
                Iterator iterator = this.iterator;
                // Checks first, so an exhausted source throws NoSuchElementException here before
                // any mapping.
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException();
                }
                Object next = iterator.next();
                b_2 statusMapper = (b_2) this.source;
                int i = statusMapper.a;
                SerialPortBuilder serialPortBuilder = statusMapper.b;
                UsbDevice usbDevice = (UsbDevice) next;
                // A mapper value of 1 uses SerialPortBuilder.b; any other value uses c.
                switch (i) {
                    case 1:
                        return SerialPortBuilder.b(serialPortBuilder, usbDevice);
                    default:
                        return SerialPortBuilder.c(serialPortBuilder, usbDevice);
                }
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                if (this.iterator == null) {
                    this.iterator = ((Iterable) this.source).iterator();
                }
                this.iterator.remove();
                return;
            default:
                throw new UnsupportedOperationException("remove not supported");
        }
    }
}
