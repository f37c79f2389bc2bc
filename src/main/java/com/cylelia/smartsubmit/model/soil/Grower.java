/*
 * Grower record parsed from a JSONObject with optString, so absent keys give empty strings.
 * copyValue overwrites every field but id from another grower and ignores null. compareTo sorts
 * growers by id, containsKey matches a substring of the code, and getGrowername supplies a
 * placeholder for a blank name.
 */
package com.cylelia.smartsubmit.model.soil;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Grower implements Serializable, Comparable<Grower> {

	public String id;
	public String custno;
	public String repCustno;
	public String growercode;
	public String growername;
	public String smpltype;
	/**
	 * Read from the key "repcustno", separately from repCustno above, which comes from
	 * "repCustno"; both values are kept.
	 */
	public String repcustno;
	public String address1;
	public String address2;
	public String city;
	public String prov;
	public String country;
	public String postal;
	public String phone;
	public String cell;
	public String fax;
	public String email;
	
	public Grower(JSONObject obj){
		id = obj.optString("id");
		custno = obj.optString("custno");
		repCustno = obj.optString("repCustno");
		growercode = obj.optString("growercode");
		growername = obj.optString("growername");
		smpltype = obj.optString("smpltype");
		repcustno = obj.optString("repcustno");
		address1 = obj.optString("address1");
		address2 = obj.optString("address2");
		city = obj.optString("city");
		prov = obj.optString("prov");
		country = obj.optString("country");
		postal = obj.optString("postal");
		phone = obj.optString("phone");
		cell = obj.optString("cell");
		fax = obj.optString("fax");
		email = obj.optString("email");
	}
	
	public void copyValue(Grower grower){
		// id is not copied, so the receiver keeps its own id.
		if(grower != null){
			custno = grower.custno;
			repCustno = grower.repCustno;
			growercode = grower.growercode;
			growername = grower.growername;
			smpltype = grower.smpltype;
			repcustno = grower.repcustno;
			address1 = grower.address1;
			address2 = grower.address2;
			city = grower.city;
			prov = grower.prov;
			country = grower.country;
			postal = grower.postal;
			phone = grower.phone;
			cell = grower.cell;
			fax = grower.fax;
			email = grower.email;
		}
	}
	
	// Orders growers by numeric id, highest first.
	@Override
	public int compareTo(Grower another) {
		int id_int = Integer.parseInt(id);
		int anotherId_int = Integer.parseInt(another.id);
		// Both ids must parse as ints, or Integer.parseInt throws NumberFormatException; for
		// example, this id "5" and another "9" give 9 - 5 = 4, so this grower sorts after the
		// other.
		return anotherId_int - id_int;
	}
	
	public boolean containsKey(String key){
		// Case-sensitive substring match on growercode; for example, key "12" matches code "A123".
		return growercode.contains(key);
	}
	
	public String getGrowername(){
		String name = growername.trim();
		// Trimming first means a name of only spaces, such as "   ", also becomes "none entered".
		if(TextUtils.isEmpty(name)){
			name = "none entered";
		}
		return name;
	}
}
