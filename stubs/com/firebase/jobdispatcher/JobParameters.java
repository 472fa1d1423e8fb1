// Stand-in for Firebase JobDispatcher, which can't be had here (stubs/, see README.md).
package com.firebase.jobdispatcher;

/**
 * Stand-in for the description of a scheduled job that the dispatcher hands to a JobService.
 */
public interface JobParameters {
}
