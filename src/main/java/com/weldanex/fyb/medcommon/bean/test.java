/*
 * Holds a single string behind a getter and setter and implements Parcelable, reporting no special
 * contents from describeContents.
 */
package com.weldanex.fyb.medcommon.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class test implements Parcelable
{

	private String test;

	public String getTest()
	{
		return test;
	}

	public void setTest(String test)
	{
		this.test = test;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		
	}

}
