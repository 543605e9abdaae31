package com.privorix.ringvo.network

// Upload file response model class - 上传文件响应
data class UploadFileResponse(
    val fileUrl: String,
    val fileName: String
)
