package com.talrinia.fatscan.models;

/**
 * Reply to a committed check-in action. Only its success is used, so no field is read.
 */
public class CommitActionResponse {
}
