/*
 * Creates and restores backups of the app database and a preference file. backup zips every file
 * named wm_android.db* plus shared_prefs/wm_sp_sid.xml into a .bak file in a per-user folder on
 * external storage, writes a 32-byte header carrying the user id, and records the file in
 * BackupInfoStore. restore checks that header against the current user, copies the bytes after it
 * to a temporary zip and unzips it, migrates the preferences through the app helper, then copies
 * the database files back. A static flag keeps one backup or restore running at a time.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.cynevik.assistant.android.main.WMApplication;

import app.base.util.UserSession;
import app.filecache.CacheEntry;
import app.filecache.FileHolder;
import app.filecache.FileLastModifiedComparator;
import app.filecache.PathSegments;
import app.userprefs.SidPrefs;
import app.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class BackupManager {
    /**
     * Static, so every BackupManager instance shares the busy flag; backup and restore each take
     * it with compareAndSet, and a second caller fails with "bak doing" instead of waiting.
     */
    private static final AtomicBoolean running = new AtomicBoolean(false);

    private final Context context;
    private final String backupSubdir = "backup/";
    /**
     * The written header, the length check in readHeader and the offset skipped in restore must
     * all agree on this size.
     */
    private final int headerLength = 32;
    private final int keyLength = 12;
    private final String headerPrefix = "!#sample_cal_bak/a";
    private final String headerFormat = headerPrefix + "/%s/%s";
    private final String infoKey = "bak_info";
    private final int formatVersion = 2;
    private final BackupInfoStore infoStore;

    public BackupManager(Context context) {
        this.context = context.getApplicationContext();
        infoStore = new BackupInfoStore(context);
    }

    private boolean isOwnBackup(PathSegments pathSegments) {
        if (pathSegments == null) {
            return false;
        }
        // A header whose third segment is not valid is accepted for any user; otherwise that
        // segment must equal the current user id, and a null id never matches.
        if (!pathSegments.isThirdValid()) {
            return true;
        }
        String userId = UserSession.getAppUserId();
        return pathSegments.getThird().equals(userId);
    }

    private String buildFileName(Date date, boolean isAuto) {
        // Names come out as wmslog_yyyyMMdd_HHmmss.bak, with _auto before the extension for
        // automatic backups; listAutoBackups filters on that suffix.
        String dateExt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(date);
        if (isAuto) {
            dateExt += "_auto";
        }
        return "wmslog_" + dateExt + ".bak";
    }

    private String buildHeader() {
        String userId = UserSession.getAppUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        // Pads the id with zeros to 12 bytes so the header is 32 bytes: 18 prefix characters, two
        // slashes, the id and the padding. For id "0" that is 1 byte plus 11 zeros. This holds
        // only while the id fits in 12 bytes.
        int sub = keyLength - userId.getBytes().length;
        StringBuilder suffixStr = new StringBuilder(sub);
        for (int i = 0; i < sub; i++) {
            suffixStr.append("0");
        }

        return String.format(Locale.CHINA, headerFormat, userId, suffixStr);
    }

    private byte[] readHeaderBytes(File file) {
        return FileUtils.readFileBytes(file, 0L, headerLength);
    }

    private PathSegments readHeader(File file) {
        byte[] bytes = readHeaderBytes(file);
        // Files shorter than 32 bytes or without the prefix give null, which isOwnBackup rejects.
        if (bytes != null && bytes.length == headerLength) {
            String headerStr = new String(bytes);
            if (headerStr.startsWith(headerPrefix)) {
                return new PathSegments(headerStr);
            }
        }
        return null;
    }

    private boolean writeHeader(File file) {
        return FileUtils.overwriteFile(file, buildHeader().getBytes());
    }

    private void saveLastInfo(CacheEntry entry) {
        infoStore.putLastInfo(entry);
    }

    // 文件格式：[头,32]+zip包[db,xml]
    // 备份流程：压缩文件=》添加头
    public FileHolder backup(boolean isAuto) throws BackupException {
        // Each failure branch below clears the flag before throwing, and the success path clears
        // it before returning.
        if (!running.compareAndSet(false, true)) {
            throw new BackupException("bak doing");
        }

        if (isAuto) {
            // 保存自动备份前删除最早的自动备份
            deleteOldAutoBackups();
        }

        // 记录备份标识
        Date now = new Date();
        // The tag is stored before anything is zipped, so if storing fails no file is created.
        boolean result = new SidPrefs(context).putString2(infoKey, buildBackupTag(now));
        if (!result) {
            running.set(false);
            throw new BackupException("backup info put error!");
        }

        // 压缩文件
        File dbFile = context.getDatabasePath("wm_android.db");
        File spFile = new File(context.getFilesDir().getParent(), "shared_prefs/wm_sp_sid.xml");
        File bakFile = new File(getUserBackupDir() + buildFileName(now, isAuto));
        // The prefix filter also matches SQLite companion files that share the database name, such
        // as the journal, so they are archived together.
        File[] dbRelatedFiles = dbFile.getParentFile().listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith("wm_android.db");
            }
        });

        // The archive holds all database files, then the preference XML last.
        File[] files = new File[dbRelatedFiles.length + 1];
        System.arraycopy(dbRelatedFiles, 0, files, 0, dbRelatedFiles.length);
        files[dbRelatedFiles.length] = spFile;
        result = FileUtils.zipFiles(bakFile, files);
        if (!result) {
            running.set(false);
            throw new BackupException("backup error!");
        }

        // 添加头
        result = writeHeader(bakFile);
        if (!result) {
            // Removes the zip, so no backup without a header is left for listBackups to find.
            bakFile.delete();
            running.set(false);
            throw new BackupException("backup error!");
        }

        // Records only the time and the file name, not the full path.
        saveLastInfo(new CacheEntry(now.getTime(), bakFile.getName()));
        running.set(false);
        return new FileHolder(bakFile);
    }

    private String buildBackupTag(Date now) {
        return "android_118_" + now.getTime();
    }

    public void deleteOldAutoBackups() {
        List<File> backups = listAutoBackups();
        if (backups == null) {
            return;
        }
        // Removes at most one file per call: with 7 auto backups, the first in sorted order is
        // deleted and the new backup brings the count back to 7.
        int restSize = 7;
        if (backups.size() >= restSize) {
            backups.get(0).delete();
        }
    }

    public List<File> listAutoBackups() {
        String dirPath = getUserBackupDir();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return null;
        }

        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("wmslog") && name.endsWith("_auto.bak");
            }
        };

        File[] files = dir.listFiles(filter);
        // A missing directory, an unreadable one or no matches all give null, never an empty list.
        if (files == null || files.length <= 0) {
            return null;
        } else {
            List<File> fileList = Arrays.asList(files);
            if (fileList.size() > 1) {
                Collections.sort(fileList, new FileLastModifiedComparator());
            }
            return fileList;
        }
    }

    public String getUserBackupDir() {
        String userId = UserSession.getAppUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        // With no user id, backups go under <external storage>/Slog/backup/0/.
        return getBackupRoot() + userId + "/";
    }

    public List<File> listBackups() {
        String dirPath = getUserBackupDir();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return null;
        }

        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Auto backups also end in .bak, so this list includes them.
                return name.startsWith("wmslog") && name.endsWith(".bak");
            }
        };

        File[] files = dir.listFiles(filter);
        if (files == null || files.length <= 0) {
            return null;
        } else {
            List<File> fileList = Arrays.asList(files);
            if (fileList.size() > 1) {
                Collections.sort(fileList, new FileLastModifiedComparator());
            }
            return fileList;
        }
    }

    public void restore(File file) throws BackupException {
        // Checked before the busy flag is taken, so a missing file fails without touching it.
        if (!file.isFile() || !file.exists()) {
            throw new BackupException("file not exists!");
        }
        if (!running.compareAndSet(false, true)) {
            throw new BackupException("bak doing");
        }

        // 读取头
        if (!isOwnBackup(readHeader(file))) {
            running.set(false);
            throw new BackupException("file format error!");
        }

        File filesDir = context.getFilesDir();
        // 去掉头后复制到临时文件
        File restoreSpFile = new File(filesDir.getAbsolutePath(), file.getName());
        boolean isSuccess = FileUtils.copyFileFromOffset(file, restoreSpFile, headerLength);
        if (!isSuccess) {
            running.set(false);
            throw new BackupException("copy error!");
        }

        List<File> fileList = new ArrayList<>();
        List<File> zipFiles = FileUtils.unzipFile(restoreSpFile, filesDir);
        // The temporary zip is removed as soon as it is extracted, before its contents are
        // checked.
        restoreSpFile.delete();
        // Needs at least two entries: a database file and the preference XML.
        if (zipFiles.size() < 2) {
            running.set(false);
            throw new BackupException("parse error!");
        }
        File sp = null;
        for (File f : zipFiles) {
            if (f.getName().startsWith("wm_android.db")) {
                fileList.add(f);
            }
            if (f.getName().equals("wm_sp_sid.xml")) {
                sp = f;
            }
        }
        // Both a database file and wm_sp_sid.xml must be present, or nothing is restored.
        if (sp != null && !fileList.isEmpty()) {
            boolean result = restoreFiles(fileList, sp);
            if (!result) {
                running.set(false);
                throw new BackupException("restore error!");
            }
        } else {
            running.set(false);
            throw new BackupException("restore error!");
        }

        running.set(false);
    }

    private boolean restoreFiles(List<File> fileList, File sp) {
        File db = context.getDatabasePath("wm_android.db");
        File targetSp = new File(context.getFilesDir().getParent(), "shared_prefs/sp_temp.xml");
        // Moving the XML into shared_prefs as sp_temp.xml lets getSharedPreferences("sp_temp")
        // load it.
        boolean result = sp.renameTo(targetSp);
        if (!result) {
            return false;
        }

        SharedPreferences from = context.getSharedPreferences("sp_temp", Context.MODE_PRIVATE);
        boolean migrateResult = WMApplication.getInstance().getAppHelper().migrateFrom(from);
        // deleteSharedPreferences exists only from API 24, so older versions delete the XML file
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences("sp_temp");
        } else {
            targetSp.delete();
        }

        // Preferences are migrated before any database file is copied, so a later copy failure
        // leaves the migrated preferences in place.
        if (!migrateResult) {
            return false;
        }

        boolean copyResult = true;
        // Copying stops at the first failure, and files already copied stay in the database
        // directory.
        for (File bakDb : fileList) {
            File targetDb = new File(db.getParentFile(), bakDb.getName());
            copyResult = FileUtils.copyFile(bakDb, targetDb);
            if (!copyResult) {
                break;
            }
        }
        // Extracted database files are deleted whether or not copying succeeded.
        for (File bakDb : fileList) {
            bakDb.delete();
        }
        return copyResult;
    }

    public String getBackupRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/Slog/" + backupSubdir;
    }

    /**
     * Returns null when no backup has been recorded.
     */
    public CacheEntry getLastBackupInfo() {
        return infoStore.getLastInfo();
    }
}
