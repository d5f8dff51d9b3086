package dorreto.community.wkbno2o.model;

/**
 * The result of the config reply. No screen reads its fields.
 */
public class ConfigResultModel {
}
