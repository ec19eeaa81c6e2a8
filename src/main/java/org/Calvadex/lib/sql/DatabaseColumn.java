/*
 * Holds one database column definition as a set of named properties (type, name, precision, scale,
 * isNullable, isUnique, isPrimary, default, check) and renders it as an SQL column clause, an XML
 * Column element or a Swing tree node. The getters supply defaults for absent keys, and all three
 * renderings read through them.
 */
package org.Calvadex.lib.sql;

import java.util.Enumeration;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import org.Calvadex.isql.swing.tree.DataSetModel;
import org.Calvadex.lib.util.xProperties;

public class DatabaseColumn extends xProperties{

  public DatabaseColumn(Map xProps) {
    putAll(xProps);
  }

  public DatabaseColumn() {

  }

  public final String getDataType(){
    return getStringProperty("type");
  }

  public final String getName(){
    // A missing name gives NO_NAME_COLUMN, so the text and tree renderings always have a label.
    return getStringProperty("name","NO_NAME_COLUMN");
  }

  public int getPrecision(){
    return getIntProperty("precision",0);
  }

  public int getScale(){
    return getIntProperty("scale",0);
  }

  public final boolean isNullable(){
    // Defaults to true, so only an explicit false adds NOT NULL or an isNullable attribute.
    return getBooleanProperty("isNullable",true);
  }

  public final boolean isUnique(){
    return getBooleanProperty("isUnique",false);
  }

  public final boolean isPrimaryKey(){
    return getBooleanProperty("isPrimary",false);
  }

  /**
   * For name=id, type=DECIMAL, precision=10, scale=2, isNullable=false, the result is "id DECIMAL
   * (10,2) NOT NULL".
   */
  public String toString(){
    StringBuffer out = new StringBuffer(getName()+" "+getDataType());
    if (containsKey("precision")) {
      // If reading precision throws, the exception is raised before " (" is appended, so the
      // precision part is left out entirely.
      try{
      out.append(" ("+getPrecision());
      // Scale is only printed inside the precision parentheses. A scale without a precision is
      // ignored.
      if (containsKey("scale")){
        try{
        out.append(","+getScale()+")");
        }catch(Exception gotNoScale) {
          out.append(")");
        }
      }else{
        out.append(")");
      }
      }catch(Exception noPrecision) {
      }
    }

    if (isNullable()==false){
      out.append(" NOT NULL");
    }

    if (isUnique()) {
      out.append(" UNIQUE");
    }

    if (containsKey("default")) {
      out.append(" DEFAULT "+getStringProperty("default"));
    }

    if (containsKey("check")) {
      out.append(" CHECK ("+getStringProperty("check")+")");
    }

    if (isPrimaryKey()) {
      out.append(" PRIMARY KEY");
    }

    return out.toString();
  }

  public String toXMLString() {
    StringBuffer out = new StringBuffer("   <Column name=\""+getName()+"\" type=\""+getDataType()+"\" ");

    // Attributes are written only where they differ from the getter defaults, mirroring toString.
    if (containsKey("precision")) {
      out.append("precision=\""+getPrecision()+"\" ");
      if (containsKey("scale")){
        out.append("scale=\""+getScale()+"\" ");
      }
    }

    if (isNullable()==false){
      out.append("isNullable=\""+isNullable()+"\" ");
    }

    if (isUnique()) {
      out.append("isUnique=\""+isUnique()+"\" ");
    }

    if (containsKey("default")) {
      // The default and check text are passed through SQLDatabase.escape before being placed
      // inside the quoted attribute.
      out.append("default=\""+SQLDatabase.escape(getStringProperty("default"))+"\" ");
    }

    if (containsKey("check")) {
      out.append("check=\""+SQLDatabase.escape(getStringProperty("check"))+"\" ");
    }

    if (isPrimaryKey()) {
      out.append("isPrimary=\""+isPrimaryKey()+"\" ");
    }
    out.append("/>\n");
    return out.toString();
  }

  /**
   * Names are matched ignoring case, and "String" maps to CHAR. An unlisted name gives OTHER, as
   * does an exception while matching, which is printed first.
   */
  public int getSQLType() {
    try{
      String type = getDataType();
      if (type.equalsIgnoreCase("TimeStamp"))
        return java.sql.Types.TIMESTAMP;
      if (type.equalsIgnoreCase("Decimal"))
        return java.sql.Types.DECIMAL;
      if (type.equalsIgnoreCase("Float"))
        return java.sql.Types.FLOAT;
      if (type.equalsIgnoreCase("Numeric"))
        return java.sql.Types.NUMERIC;
      if (type.equalsIgnoreCase("Integer"))
        return java.sql.Types.INTEGER;
      if (type.equalsIgnoreCase("Time"))
        return java.sql.Types.TIME;
      if (type.equalsIgnoreCase("Date"))
        return java.sql.Types.DATE;
      if (type.equalsIgnoreCase("String"))
        return java.sql.Types.CHAR;
      if (type.equalsIgnoreCase("VARCHAR"))
        return java.sql.Types.VARCHAR;
    }catch(Exception e) {
      e.printStackTrace();
    }
    return java.sql.Types.OTHER;
  }

  /**
   * Returns a node labelled with the column name. Unless the mode has every FILTER_PROPS bit set,
   * each property is added as a leaf "key :: value".
   */
  DefaultMutableTreeNode toTreeNode(int mode){
    DefaultMutableTreeNode out = new DefaultMutableTreeNode(getName(),true);
    // FILTER_PROPS in the mode suppresses the property leaves
    if ((mode & DataSetModel.FILTER_PROPS)!=DataSetModel.FILTER_PROPS){
      Enumeration en = this.keys();
      while (en.hasMoreElements()) {
        String currKey = en.nextElement().toString();
        out.add(new DefaultMutableTreeNode(currKey+" :: "+getProperty(currKey),false));
      }
    }
    return out;
  }

}
