package com.firebase.jobdispatcher;

/**
 * Stand-in for the description of a scheduled job that the dispatcher hands to a JobService.
 */
public interface JobParameters {
}
