/*
 * Holds one opportunity contract: buyer and seller parties with their contacts, the signing place
 * and the seller's legal address, bank details, amounts and penalties, and nested opportunity,
 * organisation, customer company, template and owner objects. It also holds lists of files,
 * payments and products, the ids of a process definition and a process instance, and an integer
 * status. Every accessor only stores or returns its field, with no validation, defaults or derived
 * values, so all fields are null until set, and list and object fields are shared by reference
 * with the caller.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.OrganizationBean;
import com.jaldevia.swan.json.company.OrgCompanyBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商机合同实体bean类
 */
public class OppContractBean implements Serializable {

  /**
   * Bank account and bank name are two independent Strings; nothing here checks that they belong
   * together.
   */
  private String bankAccount;/*收款账号*/
  private String bankName;/*开户行*/
  private String buyerNumber;/*需方统一社会信用代码==null*/
  private String buyerPerson;/*需方联系人==null*/
  private String buyerPersonEmail;/*需方联系人邮箱==null*/
  private String buyerPersonFax;/*需方传真==null*/
  private String buyerPersonMobile;/*需方联系人电话==null*/
  /**
   * province, city, district, street and detailAddress describe the signing place in parts, while
   * signPlace holds it as one String. None is built from the others, so a change to one must be
   * mirrored by the caller.
   */
  private String city;/*合同签订地相关==null*/
  private String detailAddress;/*详细地址==null*/
  private String district;/*合同签订地相关==null*/
  /**
   * fileList, paymentList and productList start null, not empty, so callers must check for null
   * before iterating.
   */
  private List<RequiredFileList> fileList;/*文件列表*/
  private String finalCustomer;/*最终用户==null*/
  private Long id;/*合同id*/
  /**
   * The legal fields hold the seller's registered address in the same parts as the signing place,
   * kept separate from it.
   */
  private String legalCity;/*供方住所-市==null*/
  private String legalDetailAddress;/*供方住所-详细地址==null*/
  private String legalDistrict;/*供方住所-区==null*/
  private String legalProvince;/*供方住所-省==null*/
  private String legalStreet;/*供方住所-街道==null*/
  private String name	;/**合同编号==null*/
  /**
   * This is the same OppBean type imported above; the fully qualified name here and in its
   * accessors changes nothing.
   */
  private com.jaldevia.swan.entity.b2b.OppBean opp;
  private OppContractTemplate oppContractTemplate;
  private Long oppTypeId	;/*商机类型id==null*/
  private OrgCompanyBean orgCompany	;/*客户公司*/
  private OrganizationBean organization;/*所属的组织信息*/
  /**
   * overdue is an Integer rather than a Boolean, so any integer or null can be stored.
   */
  private Integer overdue;/*是否过期==null*/
  private UserBean owner	;/*创建人==null*/
  private List<OppPayment> paymentList;/*付款信息*/
  /**
   * penalty and penaltyPercent are stored independently; nothing here computes one from the other
   * or from total.
   */
  private Double penalty;/*违约金==null*/
  private Double penaltyPercent	;/*违约金比例==null*/
  /**
   * The process definition and instance ids are opaque Strings here; nothing in this class starts
   * or reads a process.
   */
  private String processDefinitionId;/*流程id*/
  private String processInstanceId;/*流程实例id*/
  private List<OppContractProduct> productList;/*产品信息list*/
  private String province;/*合同签订地相关==null*/
  private String receiptMethod;/*收款方式*/
  private String remark;/*备注==null*/
  private String sellerName; //供方信息：
  private String sellerNumber	;/*供方统一社会信用代码==null*/
  private String sellerPerson;/*供方联系人==null*/
  /**
   * The seller contact is identified by two separate Long ids, a contact id and a system user id;
   * nothing here requires exactly one of them to be set.
   */
  private Long sellerPersonContactId;/*联系人Id*/
  private String sellerPersonEmail;/*供方联系人联系人email==null*/
  private String sellerPersonFax;/*供方传真==null*/
  private String sellerPersonMobile;/*供方联系人电话==null*/
  private Long sellerPersonUserId;/*系统用户id*/
  private String signPlace;/*合同签订地==null*/
  /**
   * signTime and time are plain Strings, so their date format is whatever the producer wrote, and
   * nothing here parses them.
   */
  private String signTime;/*合同签订时间==null*/
  /**
   * status is null until set and is not checked against the listed codes, so any Integer can be
   * stored.
   */
  private Integer status;/* 1来源的商机状态，最终合同审核结果和商机状态相同 1:草稿 2:一般审批中,3:法务审核中 4完成 */
  private String street;/*合同签订地相关==null*/
  private String time;/*合同时间==null*/
  /**
   * total is a Double, a binary floating-point value, and nothing here checks that it matches the
   * sum of paymentList or productList.
   */
  private Double total;/*合同总金额==null*/
	
	/**
	 * The getters below return their fields directly, so unboxing a null total into a double
	 * throws NullPointerException.
	 */
	public Double getTotal() {
		return total;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	public String getProcessDefinitionId() {
		return processDefinitionId;
	}
	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}
	
		public String getBankAccount() {
			return bankAccount;
		}
		public void setBankAccount(String bankAccount) {
			this.bankAccount = bankAccount;
		}
		public String getBankName() {
			return bankName;
		}
		public void setBankName(String bankName) {
			this.bankName = bankName;
		}
		/**
		 * buyerNumber and the other buyer fields are Strings stored as given, with no format check
		 * on the credit code, email, fax or phone.
		 */
		public String getBuyerNumber() {
			return buyerNumber;
		}
		public void setBuyerNumber(String buyerNumber) {
			this.buyerNumber = buyerNumber;
		}
		public String getBuyerPerson() {
			return buyerPerson;
		}
		public void setBuyerPerson(String buyerPerson) {
			this.buyerPerson = buyerPerson;
		}
		public String getBuyerPersonEmail() {
			return buyerPersonEmail;
		}
		public void setBuyerPersonEmail(String buyerPersonEmail) {
			this.buyerPersonEmail = buyerPersonEmail;
		}
		public String getBuyerPersonFax() {
			return buyerPersonFax;
		}
		public void setBuyerPersonFax(String buyerPersonFax) {
			this.buyerPersonFax = buyerPersonFax;
		}
		public String getBuyerPersonMobile() {
			return buyerPersonMobile;
		}
		public void setBuyerPersonMobile(String buyerPersonMobile) {
			this.buyerPersonMobile = buyerPersonMobile;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getDetailAddress() {
			return detailAddress;
		}
		public void setDetailAddress(String detailAddress) {
			this.detailAddress = detailAddress;
		}
		public String getDistrict() {
			return district;
		}
		public void setDistrict(String district) {
			this.district = district;
		}
		/**
		 * The returned list is the stored one, so adding to it changes this contract's file list.
		 */
		public List<RequiredFileList> getFileList() {
			return fileList;
		}
		public void setFileList(List<RequiredFileList> fileList) {
			this.fileList = fileList;
		}
		public String getFinalCustomer() {
			return finalCustomer;
		}
		public void setFinalCustomer(String finalCustomer) {
			this.finalCustomer = finalCustomer;
		}
		public Long getId() {
			return id;
		}
		public void setId(Long id) {
			this.id = id;
		}
		public String getLegalCity() {
			return legalCity;
		}
		public void setLegalCity(String legalCity) {
			this.legalCity = legalCity;
		}
		public String getLegalDetailAddress() {
			return legalDetailAddress;
		}
		public void setLegalDetailAddress(String legalDetailAddress) {
			this.legalDetailAddress = legalDetailAddress;
		}
		public String getLegalDistrict() {
			return legalDistrict;
		}
		public void setLegalDistrict(String legalDistrict) {
			this.legalDistrict = legalDistrict;
		}
		public String getLegalProvince() {
			return legalProvince;
		}
		public void setLegalProvince(String legalProvince) {
			this.legalProvince = legalProvince;
		}
		public String getLegalStreet() {
			return legalStreet;
		}
		public void setLegalStreet(String legalStreet) {
			this.legalStreet = legalStreet;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public com.jaldevia.swan.entity.b2b.OppBean getOpp() {
			return opp;
		}
		public void setOpp(com.jaldevia.swan.entity.b2b.OppBean opp) {
			this.opp = opp;
		}
		
		public OppContractTemplate getOppContractTemplate() {
			return oppContractTemplate;
		}
		public void setOppContractTemplate(OppContractTemplate oppContractTemplate) {
			this.oppContractTemplate = oppContractTemplate;
		}
		public Long getOppTypeId() {
			return oppTypeId;
		}
		public void setOppTypeId(Long oppTypeId) {
			this.oppTypeId = oppTypeId;
		}
		public OrgCompanyBean getOrgCompany() {
			return orgCompany;
		}
		public void setOrgCompany(OrgCompanyBean orgCompany) {
			this.orgCompany = orgCompany;
		}
		public OrganizationBean getOrganization() {
			return organization;
		}
		public void setOrganization(OrganizationBean organization) {
			this.organization = organization;
		}
		public Integer getOverdue() {
			return overdue;
		}
		public void setOverdue(Integer overdue) {
			this.overdue = overdue;
		}
		public UserBean getOwner() {
			return owner;
		}
		public void setOwner(UserBean owner) {
			this.owner = owner;
		}
		public List<OppPayment> getPaymentList() {
			return paymentList;
		}
		public void setPaymentList(List<OppPayment> paymentList) {
			this.paymentList = paymentList;
		}
		public Double getPenalty() {
			return penalty;
		}
		public void setPenalty(Double penalty) {
			this.penalty = penalty;
		}
		public Double getPenaltyPercent() {
			return penaltyPercent;
		}
		public void setPenaltyPercent(Double penaltyPercent) {
			this.penaltyPercent = penaltyPercent;
		}
		public String getProcessInstanceId() {
			return processInstanceId;
		}
		public void setProcessInstanceId(String processInstanceId) {
			this.processInstanceId = processInstanceId;
		}
		/**
		 * A null productList here means that no list was set, which is not the same as an empty
		 * one.
		 */
		public List<OppContractProduct> getProductList() {
			return productList;
		}
		public void setProductList(List<OppContractProduct> productList) {
			this.productList = productList;
		}
		public String getProvince() {
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public String getReceiptMethod() {
			return receiptMethod;
		}
		public void setReceiptMethod(String receiptMethod) {
			this.receiptMethod = receiptMethod;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getSellerName() {
			return sellerName;
		}
		public void setSellerName(String sellerName) {
			this.sellerName = sellerName;
		}
		public String getSellerNumber() {
			return sellerNumber;
		}
		public void setSellerNumber(String sellerNumber) {
			this.sellerNumber = sellerNumber;
		}
		public String getSellerPerson() {
			return sellerPerson;
		}
		public void setSellerPerson(String sellerPerson) {
			this.sellerPerson = sellerPerson;
		}
		public Long getSellerPersonContactId() {
			return sellerPersonContactId;
		}
		public void setSellerPersonContactId(Long sellerPersonContactId) {
			this.sellerPersonContactId = sellerPersonContactId;
		}
		public String getSellerPersonEmail() {
			return sellerPersonEmail;
		}
		public void setSellerPersonEmail(String sellerPersonEmail) {
			this.sellerPersonEmail = sellerPersonEmail;
		}
		public String getSellerPersonFax() {
			return sellerPersonFax;
		}
		public void setSellerPersonFax(String sellerPersonFax) {
			this.sellerPersonFax = sellerPersonFax;
		}
		public String getSellerPersonMobile() {
			return sellerPersonMobile;
		}
		public void setSellerPersonMobile(String sellerPersonMobile) {
			this.sellerPersonMobile = sellerPersonMobile;
		}
		public Long getSellerPersonUserId() {
			return sellerPersonUserId;
		}
		public void setSellerPersonUserId(Long sellerPersonUserId) {
			this.sellerPersonUserId = sellerPersonUserId;
		}
		public String getSignPlace() {
			return signPlace;
		}
		public void setSignPlace(String signPlace) {
			this.signPlace = signPlace;
		}
		public String getSignTime() {
			return signTime;
		}
		public void setSignTime(String signTime) {
			this.signTime = signTime;
		}
		/**
		 * getStatus can return null, so compare it with equals or check for null before unboxing.
		 */
		public Integer getStatus() {
			return status;
		}
		public void setStatus(Integer status) {
			this.status = status;
		}
		public String getStreet() {
			return street;
		}
		public void setStreet(String street) {
			this.street = street;
		}
		/**
		 * time is returned as the stored text, with no format check.
		 */
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
	
	  
}
