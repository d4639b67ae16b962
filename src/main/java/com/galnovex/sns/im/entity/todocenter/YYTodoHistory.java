/*
 * Maps one to-do item of the history reply onto a nested mutable bean with a getter and setter per
 * field and no logic of its own. YYToDoList reuses ResultBean through inheritance, so a field
 * added or renamed here changes the incremental items too. Nothing validates or converts values:
 * times stay raw longs, the status stays a raw int and structured parts stay strings.
 */
package com.galnovex.sns.im.entity.todocenter;

/**
 * 待办历史（/todocenter/user/todo/items）的返回
 */
public class YYTodoHistory {

    /**
     * Static nested, so it is created without an outer instance; it has only the implicit
     * no-argument constructor, so every value arrives through setters.
     */
    public static class ResultBean {
        private String appIconUrl;
        private String appId;
        private String appName;
        private String businessKey;
        private String content;
        /**
         * createTime, deadline and updateTime are plain longs with no unit conversion here; an
         * unset value stays 0, which cannot be told apart from a real 0.
         */
        private long createTime;
        private long deadline;
        /**
         * Raw status code with no constants or checks limiting which ints appear; unset means 0.
         */
        private int doneStatus;
        private int id;
        /**
         * The accessors are getMUrl and setMUrl, so under java.beans naming the property is MUrl,
         * not mUrl; keep that pairing when renaming.
         */
        private String mUrl;
        private String memId;
        private String originMemId;
        private String qzId;
        private String title;
        private String typeName;
        private long updateTime;
        private String innerType;
        /**
         * Kept as an unparsed string; any structure inside it is left to whoever reads the item.
         */
        private String businessData;

        public String getAppIconUrl() {
            return appIconUrl;
        }

        public void setAppIconUrl(String appIconUrl) {
            this.appIconUrl = appIconUrl;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getBusinessKey() {
            return businessKey;
        }

        public void setBusinessKey(String businessKey) {
            this.businessKey = businessKey;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getDeadline() {
            return deadline;
        }

        public void setDeadline(long deadline) {
            this.deadline = deadline;
        }

        public int getDoneStatus() {
            return doneStatus;
        }

        public void setDoneStatus(int doneStatus) {
            this.doneStatus = doneStatus;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMUrl() {
            return mUrl;
        }

        public void setMUrl(String mUrl) {
            this.mUrl = mUrl;
        }

        public String getMemId() {
            return memId;
        }

        public void setMemId(String memId) {
            this.memId = memId;
        }

        public String getOriginMemId() {
            return originMemId;
        }

        public void setOriginMemId(String originMemId) {
            this.originMemId = originMemId;
        }

        public String getQzId() {
            return qzId;
        }

        public void setQzId(String qzId) {
            this.qzId = qzId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getInnerType() {
            return innerType;
        }

        public void setInnerType(String innerType) {
            this.innerType = innerType;
        }

        public String getBusinessData() {
            return businessData;
        }

        public void setBusinessData(String businessData) {
            this.businessData = businessData;
        }
    }
}
