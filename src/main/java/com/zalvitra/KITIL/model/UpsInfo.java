/*
 * Plain holder for a nullable temperature and two Boolean flags, all left null by the no-argument
 * constructor.
 */
package com.zalvitra.KITIL.model;

public class UpsInfo {
        public Integer temperature;

        public Boolean notAccpetableUPS;

        public Boolean UpsEnvironment;


        public UpsInfo() {
        }

        /**
         * The argument order puts UpsEnvironment before notAccpetableUPS, unlike the field order.
         */
        public UpsInfo(Integer temperature, Boolean UpsEnvironment , Boolean notAccpetableUPS) {
                this.temperature = temperature;
                this.UpsEnvironment = UpsEnvironment;
                this.notAccpetableUPS = notAccpetableUPS;
        }
}
