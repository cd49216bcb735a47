/*
 * Maps named error conditions to integer codes, and getExceptionCode turns a stored integer back
 * into its constant. Codes mostly follow declaration order, but fileCancelBeforeUploadCode has 45
 * and is declared before fileHasUploadedCode (27), so a constant's ordinal is not its code.
 */
package com.zalbera.service.exception;

public enum ServiceExceptionCode
{
	defaultExceptionCode(0),
	objectNullCode(1),
	databaseNullCode(2),
	initFileCode(3),
	logExceptionCode(4), urlExceptionCode(5), unsupportedEncodingCode(6), httpObjectNullCode(7), clientProtocolCode(
			8), httpIOExceptionCode(9), connectionPoolTimeoutCode(10), connectTimeout(
			11), socketTimeout(12), taskPauseCode(13), taskCancelCode(14), httpGetInputStreamErrorCode(
			15), httpFileLengthErrorCode(16), httpRequestParamsErrorCode(17), httpDefaultErrorCode(
			18), jsonParseExceptionCode(19), ioExceptionCode(20), sdCardStatusErrorCode(
			21), fieldIsNullExceptionCode(22), fileNotPassFilterCode(23), filePassFilterCode(
			24), fileSizeExceedMaxSizeCode(25), fileIsDownloadingCode(26), fileCancelBeforeUploadCode(
			45), // 上传前取消
	fileHasUploadedCode(27), // 文件已经上传过，可以直接使用
	fileIsUploadingCode(28), // 文件正在上传
	fileUploadFailedCode(29), // 文件失败
	fileSizeExceedSdcardSizeCode(30), // 文件总长度超过了sd卡剩余大小
	sameDownloadFilePathCode(31), // 当前已存在一个下载相同操作的任务，可能是队列中的任务或是已经开始下载的任务
	httpHttpHostConnectExceptionCode(32), socketExceptionCode(33), paramsErrorCode(
			34), httpNoHttpResponseExceptionCode(35), databaeseIsCloseCode(36), methodParameterIsNull(
			37), methodParameterIllegal(38),
	socketErrorCode(39), socketCancelErrorCode(40), socketDataAnalyzeErrorCode(
			41), socketDataSendErrorCode(42), socketConnectErrorCode(43), socketAlreadyConnectedCode(
					44);
	
	/**
	 * Shared by every user of the constant, so a change through setCodeValue affects all later
	 * getExceptionCode lookups.
	 */
	private int codeValue;

	private ServiceExceptionCode(int codeValue)
	{
		this.codeValue = codeValue;
	}

	/**
	 * Scans values() linearly and returns the first constant whose current code equals codeValue,
	 * or null when none matches, such as 46 or -1; 45 gives fileCancelBeforeUploadCode.
	 */
	public static ServiceExceptionCode getExceptionCode(int codeValue)
	{
		for (ServiceExceptionCode c : values())
		{
			if (c.getCodeValue() == codeValue)
				return c;
		}

		return null;
	}

	public int getCodeValue()
	{
		return codeValue;
	}

	public void setCodeValue(int codeValue)
	{
		this.codeValue = codeValue;
	}
}
