/*
 * Gson model of a text-parsing reply that transBean2Response turns into an AiResult. The reply
 * text comes from the first reply entry and the action code from the first event entry. When a
 * body is present, its start and end times, text, all-day flag and time_index are copied over as
 * well. Each accessor handles a missing data, body, event or reply by falling back to 0, an empty
 * string or null times.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.List;

import ai.action.AiResult;

public class AINLPEventResult extends ApiResult {

    private DataBean data;

    /**
     * Only the first event counts: 1 maps to 3, 2 maps to 2, and anything else or an empty list
     * gives 0. For example, event [2, 1] yields 2.
     */
    public int getActionCode() {
        if (data != null && data.event != null && !data.event.isEmpty()) {
            int event0 = data.event.get(0);
            if (event0 == 1) {
                return 3;
            } else if (event0 == 2) {
                return 2;
            }
        }
        return 0;
    }


    /**
     * Returns the first reply, or an empty string when data or reply is missing or empty.
     */
    public String getAiText() {
        if (data != null && data.reply != null && !data.reply.isEmpty()) {
            return data.reply.get(0);
        }
        return "";
    }


    public AiResult transBean2Response() {
        AiResult aiResult = new AiResult(getAiText(), getActionCode());
        // Without a body, the times, text and all-day flag keep whatever the AiResult constructor
        // set.
        if (data != null && data.body != null) {
            aiResult.setStartTime(data.body.getStartTimeMs());
            aiResult.setEndTime(data.body.getEndTimeMs());
            aiResult.setText(data.body.getText());
            aiResult.setAllDay(data.body.isAllDay());
            aiResult.setTimeIndex(data.body.time_index);
        }
        if (data != null && data.event != null && !data.event.isEmpty()) {
            // Every event is appended, not just the first one that decided the action code.
            aiResult.getEvents().addAll(data.event);
        }
        return aiResult;
    }


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private BodyBean body;
        private List<Integer> event;
        private List<String> reply;

        public BodyBean getBody() {
            return body;
        }

        public void setBody(BodyBean body) {
            this.body = body;
        }

        public List<Integer> getEvent() {
            return event;
        }

        public void setEvent(List<Integer> event) {
            this.event = event;
        }

        public List<String> getReply() {
            return reply;
        }

        public void setReply(List<String> reply) {
            this.reply = reply;
        }

        public static class BodyBean {

            private int is_allday;
            private String text;
            private List<List<Integer>> time_index;
            private List<Long> timestamp;
            private String type;

            public Long getEndTimeMs() {
                // Converts seconds to milliseconds: for timestamp [100, 160], the start is 100000
                // and the end is 160000. Returns null when the list has no second entry.
                return timestamp != null && timestamp.size() > 1 ? timestamp.get(1) * 1000 : null;
            }

            public Long getStartTimeMs() {
                return timestamp != null && timestamp.size() > 0 ? timestamp.get(0) * 1000 : null;
            }

            public int getIs_allday() {
                return is_allday;
            }

            public void setIs_allday(int is_allday) {
                this.is_allday = is_allday;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public List<List<Integer>> getTime_index() {
                return time_index;
            }

            public void setTime_index(List<List<Integer>> time_index) {
                this.time_index = time_index;
            }

            public List<Long> getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(List<Long> timestamp) {
                this.timestamp = timestamp;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public boolean isAllDay() {
                // Only the value 1 means all day; 0 or any other number gives false.
                return is_allday == 1;
            }
        }
    }
}
