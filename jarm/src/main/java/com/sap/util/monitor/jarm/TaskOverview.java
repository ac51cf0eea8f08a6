package com.sap.util.monitor.jarm;

import java.io.Serializable;

/**
 * Object with summary statistics about one task.
 */
public class TaskOverview implements Serializable {

	/**
	 * Name of the task.
	 */
	public String taskName;

	/**
	 * Current status of the task.
	 */
	public int taskStatus;
	/**
	 * Timestamp of the task's start.
	 */
	public long taskTS;
	/**
	 * Response time of the task.
	 */
	public long taskTime;
	/**
	 * CPU time consumed by the task.
	 */
	public long taskCpuTime;
	/**
	 * Nr. of bytes allocated for this task.
	 */
	public long taskAllocMem;
	/**
	 * Nr. of bytes transferred for this task.
	 */
	public long taskTransferBytes;
	/**
	 * Nr. of bytes of outbound data of this task.
	 */
	public int taskOutData;

	/**
	 * List of components within this task.
	 */
	public CompSingleOverview[] compOverview;
	
}
