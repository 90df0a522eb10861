package com.js.family.platform.b.a.model;

/**
 * A recommended book in the book list (BookListResponse): name holds the recommender (book_author),
 * relation the book name, phone the cover URL, email book_time, idCard the recommender's avatar
 * URL, job the class, company book_id and age is_read. The list row reads them through the named
 * getters below.
 */
public class Member {

	private String name;
	private String relation;
	private String phone;
	private String email;
	private String idCard;
	private String job;
	private String company;
	private int age;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getHeadUrl() {
		return idCard;
	}

	public String getClassName() {
		return job;
	}

	public String getFinishTime() {
		return email;
	}

	public int getReadState() {
		return age;
	}

	public String getBookImgUrl() {
		return phone;
	}

	public String getBookName() {
		return relation;
	}
}
