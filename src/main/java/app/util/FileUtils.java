/*
 * Helpers for copying, reading, appending, zipping and unzipping files, putting bytes in front of
 * a file's contents, and turning a bitmap into PNG bytes. Each operation opens its own streams,
 * reports failure through a false, null or empty-list result instead of throwing, prints caught
 * exceptions, and releases streams through closeQuietly in a finally block. copyFile is
 * copyFileFromOffset with an offset of 0. overwriteFile moves the target aside to a ".temp" file
 * before rewriting it. writeBytesSafely sends its failure to the crash log instead of printing it.
 */
package app.util;

import android.graphics.Bitmap;

import com.umeng.umcrash.UMCrash;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 从指定偏移量开始复制文件
     *
     * @param source      源文件
     * @param target      目标文件
     * @param startOffset 起始位置偏移量 - 如果大于0，则会跳过源文件前面的字节
     * @return boolean 是否复制成功
     */
    public static boolean copyFileFromOffset(File source, File target, int startOffset) {
        if (!source.isFile()) return false;
        // An existing target must be removed before copying; if it cannot be deleted, the copy is
        // abandoned.
        if (target.exists() && !target.delete()) return false; // 如果目标文件存在但删除失败

        File parent = target.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) return false; // 创建父目录失败

        // An offset equal to or past the source length leaves nothing to copy, so it counts as
        // failure: a 100-byte source with offset 100 returns false, while offset 99 copies one
        // byte.
        if (startOffset > 0 && startOffset >= source.length()) return false;

        FileInputStream in = null;   // 输入流
        FileOutputStream out = null; // 输出流
        try {
            in = new FileInputStream(source);   // 创建输入流
            out = new FileOutputStream(target); // 创建输出流

            byte[] buffer = new byte[8192]; // 8KB缓冲区
            int bytes;

            // 只复制起始偏移量之后的部分，目标文件从头开始写入
            if (startOffset > 0) {
                // 跳过源文件的前startOffset个字节
                byte[] skipBuffer = new byte[startOffset];
                // Consumes the leading bytes with one read into a buffer of startOffset bytes
                // before the copy loop starts.
                in.read(skipBuffer);
            }

            // 复制剩余数据
            while ((bytes = in.read(buffer)) != -1) {   // 每次最多复制8KB
                out.write(buffer, 0, bytes);            // 写入目标文件
            }
            out.flush(); // 确保所有缓冲数据都被写入
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed even when opening one of them failed, since closeQuietly
            // accepts null.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 复制文件
     *
     * @param source 源文件
     * @param target 目标文件
     * @return boolean 是否复制成功
     */
    public static boolean copyFile(File source, File target) {
        return copyFileFromOffset(source, target, 0);
    }

    /**
     * 从文件指定位置读取字节
     */
    public static byte[] readFileBytes(File file, long offset, int maxLength) {
        byte[] buffer = null;
        // A missing path or a directory returns null; otherwise the result is always exactly
        // maxLength bytes long.
        if (!file.isFile() || !file.exists()) return null;
        buffer = new byte[maxLength];

        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(file, "r");
            rf.seek(offset);
            // A single read fills as much as the file holds from offset onward, and unread
            // positions stay zero; a 10-byte file read at offset 8 with maxLength 4 gives two file
            // bytes followed by two zeros.
            rf.read(buffer);
        } catch (IOException e) {
            // An I/O failure is printed, and the buffer is still returned with whatever bytes had
            // been read.
            e.printStackTrace();
        } finally {
            closeQuietly(rf);
        }

        return buffer;
    }

    /**
     * 安全关闭工具
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is accepted, and an error while closing is printed rather than rethrown, so callers
        // can use this in finally blocks.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解压工具
     */
    public static List<File> unzipFile(File zipFile, File targetDir) {
        List<File> extracted = new ArrayList<>();
        if (!zipFile.isFile() || !zipFile.exists()) return extracted;

        // The target directory is created when missing; if that fails, an empty list is returned.
        if (!targetDir.exists() && !targetDir.mkdirs()) return extracted;

        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            ZipEntry entry;
            byte[] buffer = new byte[8192];

            while ((entry = zis.getNextEntry()) != null) {
                // Entry names are resolved under targetDir. The check that follows appends a
                // separator, so a sibling directory such as "out2" next to "out" does not pass as
                // being inside it.
                File outFile = new File(targetDir.getAbsolutePath(), entry.getName());
                // 跳过解压后会落在目标目录之外的条目
                if (!outFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Directory entries are only created on disk; they are not added to the returned
                // list.
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }
                File outParent = outFile.getParentFile();
                // Parent folders are created here because an entry can come before its directory
                // entry, or have none at all.
                if (outParent != null && !outParent.exists()) outParent.mkdirs();
                FileOutputStream fos = new FileOutputStream(outFile);
                try {
                    int bytes;
                    // zis.read returns -1 at the end of the current entry, not the end of the
                    // archive, so each file gets only its own entry's bytes.
                    while ((bytes = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, bytes);
                    }

                    fos.flush();
                } finally {
                    closeQuietly(fos);
                }
                // Only fully written files are recorded; this list is both the result and the set
                // of files removed on failure.
                extracted.add(outFile);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // 删除解压到一半失败的文件
            try {
                // On any failure the files already extracted are deleted and the list is emptied,
                // so an empty result means failure. Directories created along the way are kept.
                for (File file : extracted) {
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            extracted.clear();
        } finally {
            closeQuietly(zis);
        }
        return extracted;
    }


    /**
     * 文件追加
     */
    public static boolean appendFile(File target, File source) {
        // A null target or missing source returns false; append mode creates the target when it
        // does not exist yet.
        if (target == null || source == null || !source.exists()) return false;

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(target, true); // 追加模式

            byte[] buffer = new byte[16384];
            int bytes;
            while ((bytes = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, bytes);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
    }

    /**
     * 多文件压缩
     */
    public static boolean zipFiles(File output, File... sources) {
        if (!output.getParentFile().exists() && !output.getParentFile().mkdirs()) return false;

        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new CheckedOutputStream(new FileOutputStream(output), new CRC32()));
            byte[] buffer = new byte[8192];

            for (File src : sources) {
                // Missing sources and directories are skipped without error, so true can be
                // returned with fewer entries than sources.
                if (!src.isFile() || !src.exists()) continue;

                // Entries are named by file name alone. Two sources named "a.txt" in different
                // folders make putNextEntry throw a ZipException for the duplicate name, and the
                // method returns false.
                ZipEntry ze = new ZipEntry(src.getName());
                zos.putNextEntry(ze);

                FileInputStream fis = new FileInputStream(src);
                try {
                    int bytes;
                    while ((bytes = fis.read(buffer)) != -1) {
                        zos.write(buffer, 0, bytes);
                    }

                    zos.flush();
                } finally {
                    closeQuietly(fis);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the zip stream finishes the archive, so the output is only a complete zip
            // after this close.
            closeQuietly(zos);
        }
    }

    /**
     * 在文件开头写入数据，保留原有内容
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static boolean overwriteFile(File target, byte[] data) {
        // Only an existing regular file can be rewritten; anything else returns false.
        if (!target.isFile() || !target.exists()) return false;

        // 创建临时文件
        File tempFile = new File(target.getAbsolutePath() + ".temp");
        // The original is renamed to its path plus ".temp" and later read back as the tail.
        // "a.txt" becomes "a.txt.temp", and a new "a.txt" receives data followed by the old
        // contents. If the rename fails, nothing is changed.
        if (!target.renameTo(tempFile)) return false;
        boolean success = false;

        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(tempFile); // 输入流
            fos = new FileOutputStream(target);

            // 写入新数据
            fos.write(data);

            // 追加剩余数据
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();

            // Set before returning so the finally block can choose between the success and failure
            // cleanup.
            success = true;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
            // The temporary copy is deleted on success; on failure it is moved back to the target path.
            if (success) {
                tempFile.delete();
            } else {
                // The partly written target is removed so the rename can restore the original
                // contents under the target path.
                target.delete();
                tempFile.renameTo(target);
            }
        }
    }

    /**
     * 将Bitmap转换成PNG字节数组
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (isRecycle) {
            // When asked, the bitmap is recycled after compressing; the caller must not draw it
            // afterwards.
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean writeBytesSafely(OutputStream out, byte[] data) {
        // try-with-resources closes the buffered stream, which also closes the caller's stream
        // out.
        try (BufferedOutputStream bos = new BufferedOutputStream(out)) {
            bos.write(data);
            bos.flush();
            return true;
        } catch (IOException e) {
            UMCrash.generateCustomLog(e, "导出失败");
            return false;
        }
    }
}
