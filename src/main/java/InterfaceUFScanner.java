/*
 * Maps JNA calls onto native scanner functions; each returns a status code, with 0 treated as
 * success by the caller, and counts, handles and templates come back through the by-reference
 * arguments.
 */
import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public interface InterfaceUFScanner extends Library {

	int UFS_Init();

	int UFS_GetScannerNumber(IntByReference pnScannerNumber);

	int UFS_GetScannerHandle(int nIndex, PointerByReference phScanner);

	int UFS_ClearCaptureImageBuffer(Pointer hScanner);

	int UFS_CaptureSingleImage(Pointer hScanner);

	int UFS_Extract(Pointer hScanner, byte[] pRegTemplate, IntByReference pnTemplateSize, IntByReference pnEnrollQuality);

	int UFS_Uninit();
}
