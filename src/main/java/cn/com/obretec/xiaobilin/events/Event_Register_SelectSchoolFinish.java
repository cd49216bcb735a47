/*
 * Wraps one Model_Register_School, stored by reference at construction and returned unchanged by
 * getModel_register_school; no null check is made.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.modules.register.model.Model_Register_School;

public class Event_Register_SelectSchoolFinish {
    private Model_Register_School model_register_school;

    public Event_Register_SelectSchoolFinish(Model_Register_School model_register_school) {
        this.model_register_school = model_register_school;
    }

    public Model_Register_School getModel_register_school() {
        return model_register_school;
    }
}
