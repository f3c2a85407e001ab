/*
 * Reads the device's phone-number rows from the contacts provider, sorted by the "sort_key"
 * column. Each row whose number looks like a mobile number becomes an HB_Contact with id, name,
 * number and avatar address. Numbers are normalized by dropping a leading "86" and all spaces and
 * dashes before Parseutil.isMobileNO checks them. A contact with several qualifying numbers gives
 * one entry per number, all sharing the contact id.
 */
package com.rentezo.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.HB_Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactUtil {

	/**
	 * Column order here must match the index constants below; moving an entry changes what
	 * getString and getLong read.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
			Phone.CONTACT_ID, "sort_key" };

	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	public static List<HB_Contact> getHBContact(Context context) {
		List<HB_Contact> lists = new ArrayList<HB_Contact>();
		ContentResolver resolver = context.getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
				"sort_key");
		// A null cursor from the provider yields an empty list.
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) { // 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber)) {
					continue;
				}
				// The prefix is checked before spaces and dashes are removed. So "86
				// 138-0000-0000" becomes " 138-0000-0000" and then "13800000000", while "+86..."
				// keeps its prefix because it starts with "+".
				if (phoneNumber != null && !phoneNumber.equals("") && phoneNumber.startsWith("86")) {
					phoneNumber = phoneNumber.substring(2, phoneNumber.length());
				}
				phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
				if (!Parseutil.isMobileNO(phoneNumber)) {
					continue;
				}
				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				// 得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
				// 得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
				// 联系人头像地址
				String photoUrl = "";
				// photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
				if (photoid > 0) {
					Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactid);
					photoUrl = uri.toString();
				} else {
					photoUrl = "drawable://" + R.drawable.icon_def_doctor;
				}
				HB_Contact item = new HB_Contact();
				item.id = contactid;
				item.name = contactName;
				item.mobile = phoneNumber;
				item.avator = photoUrl;
				lists.add(item);
			}

			// The cursor is closed once every row has been read.
			phoneCursor.close();

		}
		return lists;
	}
}
