/*
 * Declares a class with no constructor parameters, properties or members.
 */
package cn.dralatia.filoink.baselib.dto.forensics

class UploadForensicsDTO
