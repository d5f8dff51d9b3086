package dorreto.community.wkbno2o.model;

/**
 * The result of one picture setting of the profile page. No screen reads its fields.
 */
public class MineConfigModel {
}
