/*
 * Holds only string constants, with no state or methods. Code that reads or writes cloud_file rows
 * names its columns through them, so changing a value changes which database column that code
 * reaches, and existing tables keep the old names.
 */
package com.galnovex.sns.im.entity;

/**
 * A cloud-drive file or folder; the constants are the columns of the cloud_file table.
 */
public class YYCloudFile {

	public static final String UUID = "uuid";
	public static final String ISDIR = "is_dir";
	public static final String CREATOR = "creator";
	public static final String NAME = "name";
	public static final String ID = "id";
	public static final String PARENTDIRID = "parent_dir_id";
	public static final String DOWNLOADCOUNTS = "download_counts";
	public static final String SIZE = "size";
	public static final String MODIFY_DATE = "modify_date";
	public static final String PARENT_OWNER = "parent_owner";
	public static final String CREATORDATE = "creator_date";
	public static final String LOCAL_PATH = "local_path";
}
