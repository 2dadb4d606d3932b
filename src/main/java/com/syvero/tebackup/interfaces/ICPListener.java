package com.syvero.tebackup.interfaces;

/**
 * Told when the backup module has written a backup file of the certificates, or has imported one.
 */
public interface ICPListener {
    void onCPBackup(String filePath);

    void onCPImport(String filePath);
}
