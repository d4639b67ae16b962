/*
 * Holds the group member reply as a list of Member entries. YYChatGroupMember turns each entry
 * into a members row.
 */
package com.galnovex.sns.im.entity.chatgroup;

import java.io.Serializable;
import java.util.List;

/**
 * 群成员接口的应答：{"list":[{"memberId","name","photo","affiliation","joinDate"}]}
 */
public class YYChatGroupMembers implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Member> list;

	public List<Member> getList() {
		return list;
	}

	public void setList(List<Member> list) {
		this.list = list;
	}

	public static class Member implements Serializable {

		private static final long serialVersionUID = 1L;

		private String memberId;
		private String name;
		private String photo;
		/**
		 * MucMemberItem.Affiliation name: owner, admin, member ...
		 */
		private String affiliation;
		/**
		 * A value of 0 or less is not written to the members row.
		 */
		private long joinDate;

		public String getMemberId() {
			return memberId;
		}

		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getAffiliation() {
			return affiliation;
		}

		public void setAffiliation(String affiliation) {
			this.affiliation = affiliation;
		}

		public long getJoinDate() {
			return joinDate;
		}

		public void setJoinDate(long joinDate) {
			this.joinDate = joinDate;
		}
	}
}
