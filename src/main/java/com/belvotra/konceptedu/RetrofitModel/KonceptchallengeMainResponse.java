/*
 * Gathers a season's challenge home data: status, message, season id, title and date range, one
 * block per subject group (FA, ML, GE, QA), and a Leaderboard. Each subject block carries subject
 * and chapter ids and names plus an int challenge_over. The Leaderboard holds one overall list and
 * four per-group lists; each has a title and rows of an int uid, a name and a score String.
 * Getters return the stored references directly, so changing a returned list changes this object.
 * Any nested reference can be null when its key was absent, so check each level.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

public class KonceptchallengeMainResponse {

    private String status;
    private String msg;
    private String season_id;
    private String season_title;
    /**
     * A single String as received; it is never split or parsed here.
     */
    private String season_date_range;
    private FA fa;
    private ML ml;
    private GE ge;
    private QA qa;
    /**
     * The field name leaderboard_list differs from its type name Leaderboard; the getter follows
     * the field name.
     */
    private Leaderboard leaderboard_list;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSeason_id() {
        return season_id;
    }

    public String getSeason_title() {
        return season_title;
    }

    public String getSeason_date_range() {
        return season_date_range;
    }

    public FA getFa() {
        return fa;
    }

    public ML getMl() {
        return ml;
    }

    public GE getGe() {
        return ge;
    }

    public QA getQa() {
        return qa;
    }

    public Leaderboard getLeaderboard_list() {
        return leaderboard_list;
    }

    /**
     * Subject block with String ids and names and one int; the getters return the stored values
     * unchanged.
     */
    public class FA {

        private String sid;
        private String subject_name;
        private String cid;
        private String chapter_name;
        /**
         * Primitive int, so a missing value is 0 and cannot be told apart from an explicit 0 sent
         * for it.
         */
        private int challenge_over;

        public String getSid() {
            return sid;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getCid() {
            return cid;
        }

        public String getChapter_name() {
            return chapter_name;
        }

        public int getChallenge_over() {
            return challenge_over;
        }
    }

    /**
     * Same five fields as FA in a separate type; a field added to one block must also go into ML,
     * GE and QA.
     */
    public class ML {

        private String sid;
        private String subject_name;
        private String cid;
        private String chapter_name;
        private int challenge_over;

        public String getSid() {
            return sid;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getCid() {
            return cid;
        }

        public String getChapter_name() {
            return chapter_name;
        }

        public int getChallenge_over() {
            return challenge_over;
        }
    }

    /**
     * Third copy of the subject block layout.
     */
    public class GE {

        private String sid;
        private String subject_name;
        private String cid;
        private String chapter_name;
        private int challenge_over;

        public String getSid() {
            return sid;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getCid() {
            return cid;
        }

        public String getChapter_name() {
            return chapter_name;
        }

        public int getChallenge_over() {
            return challenge_over;
        }
    }

    /**
     * Fourth copy; with no common supertype for the four blocks, shared handling needs a branch
     * per class.
     */
    public class QA {

        private String sid;
        private String subject_name;
        private String cid;
        private String chapter_name;
        private int challenge_over;

        public String getSid() {
            return sid;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getCid() {
            return cid;
        }

        public String getChapter_name() {
            return chapter_name;
        }

        public int getChallenge_over() {
            return challenge_over;
        }
    }

    /**
     * Five lists with the same shape but five distinct types; rendering code must handle Overall,
     * Falist, Mllist, Gelist and Qalist separately or through its own adapter.
     */
    public class Leaderboard {

        private Overall over_all;
        private Falist fa_list;
        private Mllist ml_list;
        private Gelist ge_list;
        private Qalist qa_list;

        public Overall getOver_all() {
            return over_all;
        }

        public Falist getFa_list() {
            return fa_list;
        }

        public Mllist getMl_list() {
            return ml_list;
        }

        public Gelist getGe_list() {
            return ge_list;
        }

        public Qalist getQa_list() {
            return qa_list;
        }

        /**
         * A title plus rows; getData returns the stored ArrayList, not a copy.
         */
        public class Overall {

            private String title;
            private ArrayList<Overalldata> data;

            public String getTitle() {
                return title;
            }

            public ArrayList<Overalldata> getData() {
                return data;
            }

            /**
             * uid is an int and defaults to 0 when absent. score is a String, so ranking needs a
             * parse: as text, "12" sorts before "9" because '1' comes before '9'.
             */
            public class Overalldata {

                private int uid;
                private String name;
                private String score;

                public int getUid() {
                    return uid;
                }

                public String getName() {
                    return name;
                }

                public String getScore() {
                    return score;
                }
            }
        }

        /**
         * Same title-and-rows shape as Overall, with its own row type, Falistdata.
         */
        public class Falist {

            private String title;
            private ArrayList<Falistdata> data;

            public String getTitle() {
                return title;
            }

            public ArrayList<Falistdata> getData() {
                return data;
            }

            public class Falistdata {

                private int uid;
                private String name;
                private String score;

                public int getUid() {
                    return uid;
                }

                public String getName() {
                    return name;
                }

                public String getScore() {
                    return score;
                }
            }
        }

        /**
         * Same shape again, with rows of type Mllistdata.
         */
        public class Mllist {

            private String title;
            private ArrayList<Mllistdata> data;

            public String getTitle() {
                return title;
            }

            public ArrayList<Mllistdata> getData() {
                return data;
            }

            public class Mllistdata {

                private int uid;
                private String name;
                private String score;

                public int getUid() {
                    return uid;
                }

                public String getName() {
                    return name;
                }

                public String getScore() {
                    return score;
                }
            }
        }

        /**
         * Rows of type Gelistdata; the layout matches the other lists.
         */
        public class Gelist {

            private String title;
            private ArrayList<Gelistdata> data;

            public String getTitle() {
                return title;
            }

            public ArrayList<Gelistdata> getData() {
                return data;
            }

            public class Gelistdata {

                private int uid;
                private String name;
                private String score;

                public int getUid() {
                    return uid;
                }

                public String getName() {
                    return name;
                }

                public String getScore() {
                    return score;
                }
            }
        }

        /**
         * Rows of type Qalistdata; the last of the five leaderboard lists.
         */
        public class Qalist {

            private String title;
            private ArrayList<Qalistdata> data;

            public String getTitle() {
                return title;
            }

            public ArrayList<Qalistdata> getData() {
                return data;
            }

            public class Qalistdata {

                /**
                 * uid is an int and 0 when absent; name and score stay Strings as received.
                 */
                private int uid;
                private String name;
                private String score;

                public int getUid() {
                    return uid;
                }

                public String getName() {
                    return name;
                }

                public String getScore() {
                    return score;
                }
            }
        }
    }
}
