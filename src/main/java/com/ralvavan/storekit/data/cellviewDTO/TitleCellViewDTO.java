/*
 * Cell data for a title: a name, description, header image list and creation date, on top of the
 * id kept by the StoreKitCellViewDTO superclass. It can be built from an id alone, which leaves
 * the four fields null until set, or filled from a Title. Equality and hashing first defer to the
 * superclass and then compare all four fields, with nulls matching nulls.
 */
package com.ralvavan.storekit.data.cellviewDTO;

import androidx.annotation.NonNull;

import com.ralvavan.dp.kioskkit.model.Title;

import java.util.Date;
import java.util.List;

public class TitleCellViewDTO extends StoreKitCellViewDTO {

    private String _name;
    private String _description;
    private List<String> _headerImageList;
    private Date _creationDate;

    public TitleCellViewDTO(String id) {
        super(id);
    }

    /**
     * The title must not be null. Its id goes to the superclass constructor, and the other four
     * fields are read from it here at construction.
     */
    public TitleCellViewDTO(@NonNull Title title) {
        super(title.getId());

        this._name = title.getName();
        this._description = title.getDescription();
        this._headerImageList = title.getHeaderImages();
        this._creationDate = title.getCreationDate();
    }

    public String getName() {
        return _name;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String _description) {
        this._description = _description;
    }

    public List<String> getHeaderImageList() {
        return _headerImageList;
    }

    public void setHeaderImageList(List<String> _headerImageList) {
        this._headerImageList = _headerImageList;
    }

    public Date getCreationDate() {
        return _creationDate;
    }

    public void setCreationDate(Date _creationDate) {
        this._creationDate = _creationDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The superclass comparison runs first; a mismatch there ends the test before any field of
        // this class is read.
        if (!super.equals(o)) return false;

        TitleCellViewDTO that = (TitleCellViewDTO) o;

        if (_name != null ? !_name.equals(that._name) : that._name != null) return false;
        if (_description != null ? !_description.equals(that._description) : that._description != null) return false;
        if (_creationDate != null ? !_creationDate.equals(that._creationDate) : that._creationDate != null) return false;
        return _headerImageList != null ? _headerImageList.equals(that._headerImageList) : that._headerImageList == null;

    }

    /**
     * Starts from the superclass hash and folds in the fields with factor 31 in the order name,
     * description, date, images; a null field adds 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (_name != null ? _name.hashCode() : 0);
        result = 31 * result + (_description != null ? _description.hashCode() : 0);
        result = 31 * result + (_creationDate != null ? _creationDate.hashCode() : 0);
        result = 31 * result + (_headerImageList != null ? _headerImageList.hashCode() : 0);
        return result;
    }
}
