/*
 * Packs a list of files into a flat zip archive and extracts a zip into a directory. zip stores
 * each file under its bare name and closes its streams in nested finally blocks. unZip walks the
 * entries in order, creating directories and copying file bytes. Every entry name goes through
 * resolveEntryFile, which canonicalises the path and rejects any entry that would land outside the
 * output directory.
 */
package com.renrilin.util

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * 压缩文件工具类
 */
object ZipUtils {
    private val TAG = ZipUtils::class.java.simpleName
    /**
     * 1 MiB, used both as the copy buffer and as the BufferedInputStream size in zip.
     */
    private var BUFFER_SIZE = 1024 * 1024
    @JvmField
    val ZIP_FILE_SUFFIX = ".zip"// zip文件后缀

    /**
     * 压缩文件
     *
     * @param files   压缩的很多文件
     * @param zipFile 要输出的zip文件
     * @throws IOException 输入/输出(I / O)异常
     */
    @JvmStatic
    @Throws(IOException::class)
    fun zip(files: List<File>, zipFile: File) {
        // If the file cannot be created, zip returns without writing and without an error. An
        // existing file is truncated by the FileOutputStream below.
        if (!zipFile.exists()) {
            val isSuccess = zipFile.createNewFile()
            if (!isSuccess) {
                // 创建失败
                return
            }
        }

        // 压缩流
        val zos = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile)))
        try {
            val buff = ByteArray(BUFFER_SIZE)
            // 循环读取文件路径集合, 获取每一个文件的路径
            for (file in files) {
                // 将文件转换成 FileInputStream
                val fi = FileInputStream(file)
                val origin: BufferedInputStream
                try {
                    origin = BufferedInputStream(fi, BUFFER_SIZE)
                    // Entries hold only the file name, without its directory. Two input files with
                    // the same name give a duplicate entry, and putNextEntry throws a
                    // ZipException.
                    try {
                        // 实例代表一个条目内的ZIP归档
                        val entry = ZipEntry(file.getName())
                        // 条目和输出流
                        zos.putNextEntry(entry)
                        // read returns -1 at end of file. Each pass writes only the count bytes
                        // actually read.
                        var count = origin.read(buff, 0, BUFFER_SIZE)
                        // 读取
                        while (count != -1) {
                            zos.write(buff, 0, count)
                            count = origin.read(buff, 0, BUFFER_SIZE)
                        }
                    } finally {
                        origin.close()
                    }
                } finally {
                    fi.close()
                }
            }
        } finally {
            // Closing finishes the archive by writing its central directory. Without it, the zip
            // is not readable.
            zos.close()
        }
    }

    /**
     * 解压zip
     */
    @JvmStatic
    @Throws(Exception::class)
    fun unZip(zipFileString: String, outPathString: String) {
        val inZip = ZipInputStream(FileInputStream(zipFileString))
        try {
        // nextEntry positions the stream at the start of that entry's data, and returns null after
        // the last entry.
        var zipEntry: ZipEntry? = inZip.nextEntry
        var szName = ""
        while (zipEntry != null) {
            szName = zipEntry.name
            if (zipEntry.isDirectory) {
                //获取部件的文件夹名
                szName = szName.substring(0, szName.length - 1)
                val folder = resolveEntryFile(outPathString, szName)
                folder.mkdirs()
            } else {
                val file = resolveEntryFile(outPathString, szName)
                if (!file.exists()) {
                    // For a top-level entry, the parent is the output directory itself, so this
                    // also creates that directory if it is missing.
                    file.parentFile.mkdirs()
                    file.createNewFile()
                }
                // 获取文件的输出流
                val out = FileOutputStream(file)
                try {
                val buffer = ByteArray(1024)
                var len: Int
                // 读取（字节）字节到缓冲区
                while (inZip.read(buffer).also { len = it } != -1) {
                    // 从缓冲区（字节）字节写入文件输出流
                    out.write(buffer, 0, len)
                    out.flush()
                }
                } finally {
                    out.close()
                }
            }
            zipEntry = inZip.nextEntry
        }
        } finally {
            inZip.close()
        }
    }

    @Throws(IOException::class)
    private fun resolveEntryFile(outPathString: String, entryName: String): File {
        // canonicalFile resolves "." and ".." segments and symlinks, so "out/a/../../x" becomes a
        // path beside "out", not inside it.
        val baseDir = File(outPathString + File.separator).canonicalFile
        val target = File(outPathString + File.separator + entryName).canonicalFile
        val basePath = baseDir.path
        // The trailing separator keeps a sibling from matching, e.g. base "/data/out" must not
        // accept "/data/outside/f".
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        // A target equal to the base directory is allowed, as for a directory entry that resolves
        // to the output path itself.
        if (target != baseDir && !target.path.startsWith(prefix)) {
            throw IOException("Zip entry is outside of the target dir: $entryName")
        }
        return target
    }
}
