/*
 * Report downloader adding nothing to SolveliaReportDownloaderService; TMModuleUtils restarts it
 * by class.
 */
package com.solvelia.obleza;

import com.solvelia.android.library.services.SolveliaReportDownloaderService;

public class TMReportDownloaderService extends SolveliaReportDownloaderService {
}
