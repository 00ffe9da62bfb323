/*
 * Declares a non-final file provider inheriting everything from BaseFileProvider.
 */
package com.DraviLio;

import android.common.BaseFileProvider;

public class FileProvider extends BaseFileProvider {}
