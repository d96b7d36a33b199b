/*
 * Holds one hospital's text fields and carries them through a Parcel. writeToParcel writes the
 * nine strings in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two sequences must change together.
 */
package com.torvidex.lic.network_hospital;

import android.os.Parcel;
import android.os.Parcelable;

public class HospitalModel implements Parcelable {
	/**
	 * The fields are declared in a different order from the parcel order, and only the parcel
	 * order below matters for serialization.
	 */
	private String Latitude, Longitude,HospitalName,HospitalType,HospitalAddress,
			PinCode,Email,Tel_no,Contact_Mobile_No;
	/**
	 * This no-argument constructor is used when a model is built field by field, as
	 * HospitalListActivity's parser does.
	 */
	public HospitalModel(){

	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getHospitalName() {
		return HospitalName;
	}

	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}

	public String getHospitalType() {
		return HospitalType;
	}

	public void setHospitalType(String hospitalType) {
		HospitalType = hospitalType;
	}

	public String getHospitalAddress() {
		return HospitalAddress;
	}

	public void setHospitalAddress(String hospitalAddress) {
		HospitalAddress = hospitalAddress;
	}

	public String getPinCode() {
		return PinCode;
	}

	public void setPinCode(String pinCode) {
		PinCode = pinCode;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getTel_no() {
		return Tel_no;
	}

	public void setTel_no(String tel_no) {
		Tel_no = tel_no;
	}

	public String getContact_Mobile_No() {
		return Contact_Mobile_No;
	}

	public void setContact_Mobile_No(String contact_Mobile_No) {
		Contact_Mobile_No = contact_Mobile_No;
	}

	@Override
	public int describeContents() {
		// Zero signals that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(HospitalName);
		parcel.writeString(HospitalType);
		parcel.writeString(HospitalAddress);
		parcel.writeString(PinCode);
		parcel.writeString(Email);
		parcel.writeString(Tel_no);
		parcel.writeString(Contact_Mobile_No);
		// The coordinates are written last, after the seven contact fields. readString in the
		// constructor must follow exactly this sequence, or values end up in the wrong fields.
		parcel.writeString(Latitude);
		parcel.writeString(Longitude);
	}

	protected HospitalModel(Parcel in) {
		HospitalName = in.readString();
		HospitalType = in.readString();
		HospitalAddress = in.readString();
		PinCode = in.readString();
		Email = in.readString();
		Tel_no = in.readString();
		Contact_Mobile_No = in.readString();
		Latitude = in.readString();
		Longitude = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild HospitalModel instances and
	 * arrays from a Parcel.
	 */
	public static final Creator<HospitalModel> CREATOR = new Creator<HospitalModel>() {
		@Override
		public HospitalModel createFromParcel(Parcel in) {
			return new HospitalModel(in);
		}

		@Override
		public HospitalModel[] newArray(int size) {
			return new HospitalModel[size];
		}
	};
}
