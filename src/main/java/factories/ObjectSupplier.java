/*
 * Supplier that builds or fetches one object per get call, chosen by a kind fixed at construction.
 * Kinds 0 to 14 delegate to Providers. Kind 15 returns the one shared scratch array after zeroing
 * it. Kinds 16 to 18 allocate fresh 8192-element byte or char arrays. Kinds 19 to 28 create new
 * Apache Commons Compress zip extra-field instances. Every other kind, including negatives, yields
 * a new X7875_NewUnix.
 */
package factories;

import buffers.SharedBuffers;

import com.byazt.up.Providers;

import java.util.Arrays;
import java.util.function.Supplier;

import org.apache.commons.compress.archivers.zip.AsiExtraField;
import org.apache.commons.compress.archivers.zip.ResourceAlignmentExtraField;
import org.apache.commons.compress.archivers.zip.X000A_NTFS;
import org.apache.commons.compress.archivers.zip.X0014_X509Certificates;
import org.apache.commons.compress.archivers.zip.X0015_CertificateIdForFile;
import org.apache.commons.compress.archivers.zip.X0016_CertificateIdForCentralDirectory;
import org.apache.commons.compress.archivers.zip.X0017_StrongEncryptionHeader;
import org.apache.commons.compress.archivers.zip.X0019_EncryptionRecipientCertificateList;
import org.apache.commons.compress.archivers.zip.X5455_ExtendedTimestamp;
import org.apache.commons.compress.archivers.zip.X7875_NewUnix;
import org.apache.commons.compress.archivers.zip.Zip64ExtendedInformationExtraField;

public final class ObjectSupplier implements Supplier {
    public final int kind;

    public ObjectSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return Providers.objectForKind0();
            case 1:
                return Providers.objectForKind1();
            case 2:
                return Providers.objectForKind2();
            case 3:
                return Providers.objectForKind3();
            case 4:
                return Providers.objectForKind4();
            case 5:
                return Providers.objectForKind5();
            case 6:
                return Providers.objectForKind6();
            case 7:
                return Providers.objectForKind7();
            case 8:
                return Providers.objectForKind8();
            case 9:
                return Providers.objectForKind9();
            case 10:
                return Providers.objectForKind10();
            case 11:
                return Providers.objectForKind11();
            case 12:
                return Providers.objectForKind12();
            case 13:
                return Providers.objectForKind13();
            case 14:
                return Providers.objectForKind14();
            case 15:
                // Shared scratch buffer, cleared before reuse
                byte[] scratchBytes = SharedBuffers.scratchBytes;
                // Every kind-15 caller gets the same array, so the zeroing clears whatever an
                // earlier caller wrote; two callers using it at once would see each other's
                // writes.
                Arrays.fill(scratchBytes, (byte) 0);
                return scratchBytes;
            case 16:
                // A fresh array per call, so each caller owns its buffer and needs no clearing.
                return new byte[8192];
            case 17:
                return new char[8192];
            case 18:
                byte[] sharedBytes = SharedBuffers.sharedBytes;
                return new byte[8192];
            case 19:
                // Each call builds a new extra-field object, so no instance is shared between
                // callers.
                return new AsiExtraField();
            case 20:
                return new Zip64ExtendedInformationExtraField();
            case 21:
                return new X000A_NTFS();
            case 22:
                return new X0014_X509Certificates();
            case 23:
                return new X0015_CertificateIdForFile();
            case 24:
                return new X0016_CertificateIdForCentralDirectory();
            case 25:
                return new X0017_StrongEncryptionHeader();
            case 26:
                return new X0019_EncryptionRecipientCertificateList();
            case 27:
                return new ResourceAlignmentExtraField();
            case 28:
                return new X5455_ExtendedTimestamp();
            // Kinds 29 and up, and all negative kinds, end here.
            default:
                return new X7875_NewUnix();
        }
    }
}
