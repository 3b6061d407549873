/*
 * Value holder for one restored editing session, built by LoadSessionContinuation from the saved
 * bundle. It carries the project and its summary, the foreground and background image paths, the
 * trim shape string, clone mask presence and size, and finger-drawing state with its group id.
 * equals, hashCode and toString all cover the same ten fields. Only project and projectInfo are
 * final, so changing any other field after a Session is used as a hash key changes its hash.
 */
package app.drawing;

import app.project.data.Project;
import app.project.data.ProjectSummary;

import kotlin.jvm.internal.Intrinsics;

public final class Session {
    /**
     * Background image path; null when the saved session had none.
     */
    public String bgPath;
    /**
     * Clone mask height; 0 when the saved bundle lacked it.
     */
    public int cloneMaskHeight;
    /**
     * Clone mask width; 0 when the saved bundle lacked it.
     */
    public int cloneMaskWidth;

    /**
     * May be null when no project was saved.
     */
    public final Project project;

    /**
     * May be null when the saved project summary string was empty or absent.
     */
    public final ProjectSummary projectInfo;
    public boolean hasCloneMask;
    public boolean drawingWithFinger;
    /**
     * -1 when the saved bundle lacked it.
     */
    public int drawingGroupId;
    public String fgPath;
    public String trimShapeStr;

    /**
     * Parameter order differs from field order: the shape comes before the two flags, and width
     * before height, so callers must match positions exactly.
     */
    public Session(Project project, ProjectSummary projectInfo, String fgPath, String bgPath, String trimShapeStr, boolean hasCloneMask, boolean drawingWithFinger, int drawingGroupId, int cloneMaskWidth, int cloneMaskHeight) {
        this.project = project;
        this.projectInfo = projectInfo;
        this.fgPath = fgPath;
        this.bgPath = bgPath;
        this.trimShapeStr = trimShapeStr;
        this.hasCloneMask = hasCloneMask;
        this.drawingWithFinger = drawingWithFinger;
        this.drawingGroupId = drawingGroupId;
        this.cloneMaskWidth = cloneMaskWidth;
        this.cloneMaskHeight = cloneMaskHeight;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Session)) {
            return false;
        }
        Session session = (Session) obj;
        // The five reference fields use the null-safe areEqual, so two nulls count as equal.
        if (!Intrinsics.areEqual(this.project, session.project) || !Intrinsics.areEqual(this.projectInfo, session.projectInfo) || !Intrinsics.areEqual(this.fgPath, session.fgPath) || !Intrinsics.areEqual(this.bgPath, session.bgPath) || !Intrinsics.areEqual(this.trimShapeStr, session.trimShapeStr) || this.hasCloneMask != session.hasCloneMask || this.drawingWithFinger != session.drawingWithFinger || this.drawingGroupId != session.drawingGroupId || this.cloneMaskWidth != session.cloneMaskWidth || this.cloneMaskHeight != session.cloneMaskHeight) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Project project = this.project;
        // Folds the fields with multiplier 31 in constructor order, counting null as 0 and
        // booleans as 1 or 0, and int overflow wraps silently; with everything null, false or 0
        // except drawingGroupId -1, the result is (-1*31)*31 = -961.
        int hashCode = (project == null ? 0 : project.hashCode()) * 31;
        ProjectSummary projectSummary = this.projectInfo;
        int hashCode2 = (hashCode + (projectSummary == null ? 0 : projectSummary.hashCode())) * 31;
        String fg = this.fgPath;
        int hashCode3 = (hashCode2 + (fg == null ? 0 : fg.hashCode())) * 31;
        String bg = this.bgPath;
        int hashCode4 = (hashCode3 + (bg == null ? 0 : bg.hashCode())) * 31;
        String shape = this.trimShapeStr;
        int hashCode5 = (hashCode4 + (shape == null ? 0 : shape.hashCode())) * 31;
        return ((((((((hashCode5 + (this.hasCloneMask ? 1 : 0)) * 31) + (this.drawingWithFinger ? 1 : 0)) * 31) + this.drawingGroupId) * 31) + this.cloneMaskWidth) * 31) + this.cloneMaskHeight;
    }

    @Override
    public String toString() {
        // Prints fields as name=value in constructor order; null fields print as null.
        StringBuilder builder = new StringBuilder("Session(project=");
        builder.append((Object) this.project);
        builder.append(", projectInfo=");
        builder.append(this.projectInfo);
        builder.append(", fgPath=");
        builder.append(this.fgPath);
        builder.append(", bgPath=");
        builder.append((Object) this.bgPath);
        builder.append(", trimShapeStr=");
        builder.append(this.trimShapeStr);
        builder.append(", hasCloneMask=");
        builder.append(this.hasCloneMask);
        builder.append(", drawingWithFinger=");
        builder.append(this.drawingWithFinger);
        builder.append(", drawingGroupId=");
        builder.append(this.drawingGroupId);
        builder.append(", cloneMaskWidth=");
        builder.append(this.cloneMaskWidth);
        builder.append(", cloneMaskHeight=");
        builder.append(this.cloneMaskHeight);
        builder.append(')');
        return builder.toString();
    }

}
