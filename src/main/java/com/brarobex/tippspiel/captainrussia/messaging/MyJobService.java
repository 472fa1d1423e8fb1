/*
 * A Firebase JobDispatcher service whose scheduled job only writes a debug log line and then ends
 * at once.
 */
package com.brarobex.tippspiel.captainrussia.messaging;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";


    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        // Returning false tells the dispatcher that no work is still running, so the job is
        // finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
