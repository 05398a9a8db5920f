package com.gallarel.Data;

import java.util.Date;

/**
 * An execution that can be cancelled by its key.
 */
public interface ICancelSupport {

	void Cancel();

	String getExecuteKey();

	Date getCreateDate();

	boolean IsExpired();
}
