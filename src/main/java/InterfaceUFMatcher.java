import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Handles returned through UFM_Create belong to the caller and must be passed to UFM_Delete. Every
 * method returns a status where 0 means success. JNA passes each byte[] as a pointer to native
 * memory holding the array contents, and maps each Java int to the declared unsigned int size.
 * IntByReference and PointerByReference receive the values written through the int* and void**
 * out-parameters.
 */
public interface InterfaceUFMatcher extends Library {
	/**
	* [Signature]
	* int UFM_Create( void** phMatcher );
	* [Description]
	* Create matcher.
	* [Returns]
	* UFM_STATUS_OK: The function executed successfully.
	* UFM_STATUS_ERR: The function encountered an unknown error.
	* UFM_STATUS_NOT_ENOUGH_MEMORY: There was not enough memory available to complete the requested operation.
	* [Remarks]
	* If you succeed to create a matcher, the return value of the function will be UFM_STATUS_OK.
	* Otherwise, it will be one of the error values.
	* [See]
	* UFM_Delete
	*/
	int UFM_Create(PointerByReference phMatcher);

	/**
	* [Signature]
	* int UFM_Verify( void* hMatcher, unsigned char* pRegTemplate1, unsigned int nRegTemplateSize1, unsigned char* pRegTemplate2, unsigned int nRegTemplateSize2, int* pnMatched );
	* [Description]
	* Verify two registered templates have been matched.
	* [Parameters]
	* hMatcher: Matcher handle.
	* pRegTemplate1: [IN] Registered template 1 to be matched.
	* nRegTemplateSize1: [IN] The size of registered template 1 to be matched.
	* pRegTemplate2: [IN] Registered template 2 to be matched.
	* nRegTemplateSize2: [IN] The size of registered template 2 to be matched.
	* pnMatched: [OUT] Verification result.
	* Set to 1 if two templates have been matched successfully,
	* or 0 if they have not been matched.
	* [Returns]
	* UFM_STATUS_OK: The function executed successfully.
	* UFM_STATUS_ERR: The function encountered an unknown error.
	* UFM_STATUS_NULL_POINTER: NULL pointer detected with the following input parameter: hMatcher
	* UFM_STATUS_INVALID_PARAMETER: Invalid parameter detected.
	* UFM_STATUS_INVALID_TEMPLATE_TYPE:
	* UFM_STATUS_INVALID_TEMPLATE1_TYPE: Invalid type of template 1 is detected.
	* UFM_STATUS_INVALID_TEMPLATE2_TYPE: Invalid type of template 2 is detected.
	* [Remarks]
	* If the function return code is UFM_STATUS_OK, then *pnMatched will
	* hold verification result.
	* [See]
	* UFM_Create, UFM_Delete
	*/
	int UFM_Verify(Pointer hMatcher,
	byte[] pRegTemplate1, int nRegTemplateSize1,
	byte[] pRegTemplate2, int nRegTemplateSize2,
	IntByReference pnMatched);

	/**
	* [Signature]
	* int UFM_Delete( void* hMatcher );
	* [Description]
	* Delete matcher.
	* [Parameters]
	* hMatcher: Matcher handle.
	* [Returns]
	* UFM_STATUS_OK: The function executed successfully.
	* UFM_STATUS_ERR: The function encountered an unknown error.
	* | UFM_STATUS_NULL_POINTER: NULL pointer detected with the following
	* | input parameters: hMatcher
	* [Remarks]
	* If the value of return of value is 0, the operation is successful.
	* Otherwise, an error has occurred and invalid argument is returned.
	* [See]
	* UFM_Create
	*/
	int UFM_Delete(Pointer hMatcher);
}
