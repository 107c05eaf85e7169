package com.xiaomi.pass;

/**
 * A generic data package processor class, all data package processing task
 * should implement this class the executing flow should be: preProcess ->
 * execute -> postProcess
 */
public abstract class PackageProcessTask {
	public void preProcess() {
	}

	public void postProcess() {
	}

	/**
	 * Called on the processor thread, not on the handler's looper.
	 */
	public abstract void execute();
}
