package com.pririlix.android.googleplayadapter;

/**
 * Maps the ad SDK's error codes to the mobile ads error codes the custom-event listeners take.
 */
class PririLixErrorCodes {
	static final int ERROR_CODE_INTERNAL_ERROR = 0;
	static final int ERROR_CODE_INVALID_REQUEST = 1;
	static final int ERROR_CODE_NETWORK_ERROR = 2;
	static final int ERROR_CODE_NO_FILL = 3;

	static int toGoogleErrorCode(int adMarvelErrorCode) {
		switch (adMarvelErrorCode) {
			// site or partner id missing
			case 201:
				return ERROR_CODE_INVALID_REQUEST;
			// no ad found
			case 204:
				return ERROR_CODE_NO_FILL;
			default:
				return ERROR_CODE_INTERNAL_ERROR;
		}
	}
}
