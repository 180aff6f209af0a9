/*
 * Splits users into pending requests, which also record sendby, and existing friends; each entry
 * carries fid, name and photo. All types are Serializable. The entries are inner classes, so each
 * keeps a reference to the enclosing response, and serializing an entry carries that response
 * along.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeFriendListResponse implements Serializable {
    private String status;
    private String msg;
    /**
     * Neither list has an initializer, so either may be null.
     */
    private ArrayList<PendingRequest> pending_request;
    private ArrayList<AlreadyFriend> already_friends;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<PendingRequest> getPending_request() {
        return pending_request;
    }

    public ArrayList<AlreadyFriend> getAlready_friends() {
        return already_friends;
    }

    public class PendingRequest implements Serializable {
        private String fid;
        private String name;
        private String photo;
        /**
         * sendby is the only field that sets a pending entry apart from an AlreadyFriend entry.
         */
        private String sendby;

        public String getFid() {
            return fid;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSendby() {
            return sendby;
        }
    }

    public class AlreadyFriend implements Serializable {
        private String fid;
        private String name;
        private String photo;

        public String getFid() {
            return fid;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
